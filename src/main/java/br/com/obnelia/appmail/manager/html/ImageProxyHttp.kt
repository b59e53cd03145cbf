/*
 * Routes http image URIs through a proxy by prefixing them with a URL read from Firebase Remote
 * Config, and can detect and strip that prefix again. The prefix is read once, on first use; when
 * the key is missing it is empty and every method leaves URIs unchanged.
 */
package br.com.obnelia.appmail.manager.html

import android.net.Uri
import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class ImageProxyHttp {

    private val proxyUrl: String by lazy {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The value is only read when the key is present in the remote config
        val url: String? = if (remoteConfig.getKeysByPrefix(KEY_PROXY_URL).contains(KEY_PROXY_URL)) {
            remoteConfig.getValue(KEY_PROXY_URL).asString()
        } else null
        url ?: ""
    }

    fun isHttp(uri: Uri): Boolean {
        return uri.scheme == HTTP_SCHEME
    }

    fun createUriWithProxy(uri: Uri): Uri {
        val uriStr = if (proxyUrl.isNotBlank()) "$proxyUrl${uri}" else uri.toString()
        return Uri.parse(uriStr)
    }

    fun isProxyUri(uri: Uri): Boolean {
        // The prefix may match anywhere in the URI here, but removal below strips it only from the
        // start.
        return proxyUrl.isNotBlank() && uri.toString().contains(proxyUrl)
    }

    fun removeUriWithProxy(uri: Uri): Uri {
        val trimUri = if (proxyUrl.isBlank()) uri.toString() else uri.toString().removePrefix(proxyUrl)
        return Uri.parse(trimUri)
    }

    companion object {
        private const val KEY_PROXY_URL = "constants_proxy_image_url"
        const val HTTP_SCHEME = "http"
    }

}
