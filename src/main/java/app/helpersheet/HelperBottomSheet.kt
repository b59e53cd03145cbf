/*
 * Shows a web page in a bottom sheet. onCreateView requires the application to be a
 * SessionApplication, or the cast throws. It builds a JavaScript-enabled WebView, registers a
 * ChatNativeBridge that calls back into this fragment, sets the session cookies and loads
 * helperUrl. The bridge's onChatClosed closes both the sheet and its host activity.
 */
package app.helpersheet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.web.bridge.ChatNativeBridge
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import session.SessionApplication

/**
 * The in-app helper: the session's helper page in a web view, with the login cookies and the
 * page's native bridge. Closing the chat closes the helper screen.
 */
class HelperBottomSheet : BottomSheetDialogFragment(), ChatNativeBridge.Listener {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val session = (requireActivity().application as SessionApplication).getSessionInfo()
        val bridge = ChatNativeBridge(this)
        return WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A WebViewClient keeps link navigations inside this WebView instead of handing them
            // to a browser.
            webViewClient = WebViewClient()
            addJavascriptInterface(bridge, bridge.bridgeName)
            // Cookies are set for helperUrl before loadUrl, so the first request already carries
            // SESS and DNA.
            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                setCookie(session.helperUrl, "SESS=${session.sessId}")
                setCookie(session.helperUrl, "DNA=${session.sessDna}")
            }
            loadUrl(session.helperUrl)
        }
    }

    override fun onChatClosed() {
        dismiss()
        activity?.finish()
    }

    override fun onLoadFinished() {
    }
}
