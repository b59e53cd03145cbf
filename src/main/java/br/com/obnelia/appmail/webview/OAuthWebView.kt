/*
 * Configures a WebView for the OAuth sign-in page at construction, enabling JavaScript and DOM
 * storage and zooming the page out to fit the view width.
 */
package br.com.obnelia.appmail.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * Classe responsável por exibir a WebView customizada para autenticação de usuario com o OAuth
 */
class OAuthWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    init {
        val settings = this.settings
        with(settings) {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            domStorageEnabled = true
        }
    }
}
