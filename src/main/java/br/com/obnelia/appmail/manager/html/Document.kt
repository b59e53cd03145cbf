package br.com.obnelia.appmail.manager.html

import android.net.Uri
import app.mail.stories.AttachmentUtils
import ma.e_2
import ma.f_2
import ma.h_2

/**
 * One ImageProxyHttp is shared by every document. It is built on first use, so both img tag
 * functions use the same instance.
 */
private val imageProxyHttp: ImageProxyHttp by lazy { imageProxyHttpDelegate() }

fun f_2.addTagViewport() {
    j1().f0("meta")
        .i0("name", "viewport")
        .i0(
            "content", "width=device-width, minimum-scale=1.0, maximum-scale=1.3, user-scalable=yes"
        )
}

fun f_2.darkFeature() {
    j1().f0("meta")
        .i0("color-scheme", "dark light")

    val darkModeStyle = AttachmentUtils()
        .readAssetText("html/css/dark-mode.css")

    val style = j1().f0("style")
    style.e0(e_2(darkModeStyle))
}

private val f_2.imgProxy: ImageProxyHttp
    get() = imageProxyHttp

private fun imageProxyHttpDelegate(): ImageProxyHttp {
    return ImageProxyHttp()
}

fun f_2.tagImgWithProxy() {
    y0("img")?.forEach { element: h_2 ->
        element.i0("loading", "lazy")
        // If parsing the src throws, the image keeps its src. Only URIs that imgProxy.isHttp
        // accepts are sent through the proxy.
        try {
            Uri.parse(element.d("src"))
        } catch (e: Exception) {
            null
        }?.also { uri ->
            if (imgProxy.isHttp(uri)) {
                element.i0(
                    "src", imgProxy.createUriWithProxy(uri).toString()
                )
            }
        }
    }
}

fun f_2.tagImgWithoutProxy() {
    y0("img")?.forEach { element: h_2 ->
        element.R0("loading")
        // Reverses tagImgWithProxy: a src that isProxyUri recognises is replaced by what
        // removeUriWithProxy returns.
        try {
            Uri.parse(element.d("src"))
        } catch (e: Exception) {
            null
        }?.also { uri ->
            if (imgProxy.isProxyUri(uri)) {
                element.i0(
                    "src", imgProxy.removeUriWithProxy(uri).toString()
                )
            }
        }
    }
}
