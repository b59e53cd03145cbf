/*
 * Shows the configured web page in a stories sheet with JavaScript, DOM storage and cookies
 * enabled. Link navigations are sent to outside apps through ACTION_VIEW. When a page becomes
 * visible, a header script is injected and the progress bar is hidden. The inner ChromeClient
 * shows full-screen custom views through setCustomView. The close button and back press both go
 * through exitCustomView, which leaves the custom view first and otherwise dismisses the sheet,
 * after which the dismiss listener runs.
 */
package app.stories

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.stories.databinding.WebBinding
import org.koin.android.ext.android.getKoin

class WebFragment : StoriesSheetBase() {
    /**
     * Resolved when the fragment is constructed, so Koin must already hold a WebConfig definition
     * by then.
     */
    private val config: WebConfig = getKoin().get(WebConfig::class, null, null)
    private lateinit var binding: WebBinding
    private var customView: View? = null
    private var dismissListener: () -> Unit = ::noOp
    private lateinit var chromeClient: ChromeClient

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the root is returned, and the binding field is set later in onViewCreated by
        // binding this same view.
        val binding = WebBinding.inflate(inflater)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = WebBinding.bind(view)
        // Loaded before the client is built so the page callback can capture it, and an empty
        // result means nothing is injected.
        val script = loadHeaderScript()

        binding.webView.settings.apply {
            javaScriptEnabled = true
            loadsImagesAutomatically = true
            allowFileAccess = true
            domStorageEnabled = true
            allowContentAccess = true
        }
        binding.progressBar.isVisible = true
        chromeClient = ChromeClient()
        binding.webView.webChromeClient = chromeClient
        binding.webView.webViewClient = object : WebViewClient() {
            // Links are opened outside of the web view.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null URL returns false and the WebView loads it itself. Any other URL is
                // handed to an outside app, and returning true stops the load inside the view.
                val url = request?.url ?: return false
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()))
                try {
                    view?.context?.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app handles this link, so it is not opened.
                }
                return true
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                view.evaluateJs(script)
                binding.progressBar.isGone = true
            }
        }
        // Third-party cookies are accepted for this WebView, and the configured cookies are set
        // for baseUrl and flushed before the page is requested.
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(binding.webView, true)
            setCookie(config.baseUrl, config.cookies)
            flush()
        }
        binding.webView.loadUrl(config.url)
        // The back callback is tied to viewLifecycleOwner and stays enabled, so while the view
        // exists every back press goes to exitCustomView, the same as the close button.
        binding.closeButton.setOnClickListener(::onCloseClick)
        (dialog as? ComponentDialog)
            ?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner, onBackPressed = ::onBackPressed)

    }

    private fun onBackPressed(callback: OnBackPressedCallback) {
        exitCustomView()
    }

    private fun onCloseClick(view: View) {
        exitCustomView()
    }

    /**
     * With a custom view shown, it is removed and the WebView's callback is notified through
     * onHideCustomView. The sheet is dismissed only when no custom view is present.
     */
    private fun exitCustomView() {
        customView?.let {
            setCustomView(null)
            chromeClient.onHideCustomView()
        } ?: this.dismiss()
    }

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    /**
     * A null view clears both the container and the customView field that exitCustomView checks.
     */
    fun setCustomView(view:View?) {
        customView = view
        if (view != null) {
            binding.customViewContainer.addView(customView)
            binding.webView.isVisible = true
        } else {
            binding.customViewContainer.removeAllViews()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener()
    }

    // Uses the configured script, falling back to the bundled asset.
    private fun loadHeaderScript(): String {
        // A blank flashJson counts as absent, and any exception, such as a missing asset, gives an
        // empty string.
        return runCatching {
            config.flashJson?.takeIf { it.isNotBlank() }
                ?: requireContext()
                    .assets.open("js/uol_flash_header_style.js")
                    .bufferedReader()
                    .use { it.readText() }
        }.getOrNull().orEmpty()
    }

    /**
     * Null views and blank scripts are skipped, and no result callback is passed because the
     * return value is not used.
     */
    private fun WebView?.evaluateJs(script: String) {
        if (script.isBlank()) {
            return
        }
        this?.evaluateJavascript(script, null)
    }

    private fun noOp() = Unit

    private inner class ChromeClient : WebChromeClient() {
        /**
         * Kept from onShowCustomView so that onHideCustomView can tell the WebView the custom view
         * was closed.
         */
        private var customViewCallback: CustomViewCallback? = null

        override fun onShowCustomView(view: View?, callback: CustomViewCallback) {
            setCustomView(view)
            customViewCallback = callback
        }

        override fun onHideCustomView() {
            setCustomView(null)
            customViewCallback?.onCustomViewHidden()
        }
    }

    companion object
}
