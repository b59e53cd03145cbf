/*
 * Extensions that prepare a Jsoup document of mail HTML for display by adding a viewport meta tag,
 * inline dark-mode CSS read from an asset, and image sources rewritten through one shared
 * ImageProxyHttp. tagImgWithProxy sets lazy loading and wraps http sources in proxy URIs, while
 * tagImgWithoutProxy removes the loading attribute and unwraps proxy URIs.
 */
package br.com.obnelia.appmail.manager.html

import android.net.Uri
import app.mail.stories.AttachmentUtils
import org.jsoup.nodes.DataNode
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

/**
 * Created on first use and then shared by every document.
 */
private val imageProxyHttp: ImageProxyHttp by lazy { imageProxyHttpDelegate() }

fun Document.addTagViewport() {
    head().appendElement("meta")
        .attr("name", "viewport")
        .attr(
            "content", "width=device-width, minimum-scale=1.0, maximum-scale=1.3, user-scalable=yes"
        )
}

fun Document.darkFeature() {
    head().appendElement("meta")
        .attr("color-scheme", "dark light")

    val darkModeStyle = AttachmentUtils()
        .readAssetText("html/css/dark-mode.css")

    val style = head().appendElement("style")
    // A DataNode keeps the CSS text unescaped inside the style tag.
    style.appendChild(DataNode(darkModeStyle))
}

private val Document.imgProxy: ImageProxyHttp
    get() = imageProxyHttp

private fun imageProxyHttpDelegate(): ImageProxyHttp {
    return ImageProxyHttp()
}

fun Document.tagImgWithProxy() {
    getElementsByTag("img")?.forEach { element: Element ->
        element.attr("loading", "lazy")
        // A src that fails to parse yields null, so that image is skipped and the loop goes on.
        try {
            Uri.parse(element.attr("src"))
        } catch (e: Exception) {
            null
        }?.also { uri ->
            if (imgProxy.isHttp(uri)) {
                element.attr(
                    "src", imgProxy.createUriWithProxy(uri).toString()
                )
            }
        }
    }
}

fun Document.tagImgWithoutProxy() {
    getElementsByTag("img")?.forEach { element: Element ->
        element.removeAttr("loading")
        try {
            Uri.parse(element.attr("src"))
        } catch (e: Exception) {
            null
        }?.also { uri ->
            if (imgProxy.isProxyUri(uri)) {
                element.attr(
                    "src", imgProxy.removeUriWithProxy(uri).toString()
                )
            }
        }
    }
}
