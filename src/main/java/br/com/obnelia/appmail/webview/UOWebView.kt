/*
 * Renders mail bodies in a WebView and helps a surrounding ScrollView keep the touched spot
 * visible when the soft keyboard opens. The constructor sets up a zoomable, wide-viewport profile
 * with JavaScript off, and applies forced dark from the current theme. loadHtmlData then loads the
 * body, switching off the wide layout for plain text. onTouchEvent records the Y of each touch
 * down, computeKeyboardScrollOffset consumes it once per keyboard show, and focus loss discards
 * it.
 */
package br.com.obnelia.appmail.webview

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ScrollView
import br.com.obnelia.appmail.R
import app.mail.log.AppLog
import app.mail.stories.ThemeManager
import kotlin.text.Charsets

/**
 *
 * Classe responsável por renderizar os emails de texto e html.
 *
 *
 */
@Suppress("DEPRECATION")
class UOWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    companion object {
        /**
         * True only when the WebView build supports forcing dark rendering; setForceDarkMode does
         * nothing when it is false.
         */
        fun isForceDarkEnabled() = WebViewFeature.isFeatureSupported("FORCE_DARK")
    }

    /** Y coordinate of the user's last touch down. */
    private var lastTouchY: Float? = null

    /**
     * The last keyboard visibility seen by computeKeyboardScrollOffset, used to ignore repeated
     * reports of the same state.
     */
    private var keyboardVisible: Boolean = false

    /**
     * Metódo responsável por realizar o setup da web view
     */
    init {
        this.isHorizontalScrollBarEnabled = true
        this.isVerticalScrollBarEnabled = false
        this.settings.displayZoomControls = false
        this.settings.builtInZoomControls = true
        this.settings.loadWithOverviewMode = true
        this.settings.useWideViewPort = true

        this.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        this.settings.javaScriptEnabled = false
        this.settings.javaScriptCanOpenWindowsAutomatically = false
        this.settings.loadsImagesAutomatically = true
        this.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        this.settings.allowFileAccess = true

        if (WebViewFeature.isFeatureSupported("FORCE_DARK_STRATEGY"))
            WebSettingsCompat.setForceDarkStrategy(
                this.settings,
                1
            )

        this.setInitialScale(-1)

        // Update the web view content color
        setForceDarkMode(ThemeManager().isNightModeActive)
    }

    /**
     * Computes the scroll offset that keeps the last touched position of the user
     * ([lastTouchY]) visible above the keyboard.
     *
     * Returns null when the keyboard's visibility did not change, when there is no last
     * touched position, or when no scroll is needed.
     */
    fun computeKeyboardScrollOffset(scrollView: ScrollView, top: Int, isKeyboardVisible: Boolean): Int? {

        // Only transitions count: when two calls report the same visibility, the second returns
        // null. The new state is stored before lastTouchY is examined.
        if (isKeyboardVisible == keyboardVisible) {
            // Keyboard's visibility did not change.
            return null
        }

        keyboardVisible = isKeyboardVisible

        val webViewY = lastTouchY?.toInt()

        var targetY: Int? = null

        // targetY is not null only if the keyboard was showing up.
        if (webViewY != null && isKeyboardVisible) {
            // Compute the WebView Y in the ScrollView
            val yOnScrollView = webViewY - scrollView.scrollY + (scrollView.getChildAt(0).height - this.height)

            // Keyboard's height
            val keyboardHeight = resources.getDimensionPixelSize(R.dimen.keyboard_min_height)

            // Bottom area without the keyboard.
            val bottomAreaHeight = scrollView.rootView.height - (top + keyboardHeight)

            // Bottom area with keyboard delta. Ideally the delta should be zero,
            // so the WebView is visible right above the keyboard.
            var keyboardDelta: Int = yOnScrollView - bottomAreaHeight + 90

            // If the keyboardDelta is positive, the WebView is hidden behind the keyboard.
            if (keyboardDelta > 0) {
                // WebView is visible if we shift it by keyboardDelta pixels.
                keyboardDelta += keyboardHeight

                // Example: lastTouchY 700, scrollY 100, a child 2000 tall and this view 1500 tall
                // give yOnScrollView 1100. A root 1800 tall, top 200 and a keyboard of 600 give
                // bottomAreaHeight 1000. The delta is 1100 - 1000 + 90 = 190, and the result is
                // 190 + 600 = 790. With lastTouchY 500 the delta is -10, and null is returned.
                targetY = keyboardDelta
            }

            // The touch is consumed on every keyboard show, even when no scroll is needed, so a
            // later show needs a fresh touch. On a keyboard hide, lastTouchY is left as it is and
            // null is returned.
            lastTouchY = null
        }

        // If the keyboardDelta is negative, the WebView is visible and the page does not need to scroll.
        return targetY
    }

    /**
     * Configura o scrolling da WebView
     */
    fun configureScrolling() {
        // Overrides the constructor profile for callers that manage scrolling themselves.
        // JavaScript is turned on, built-in zoom is turned off, and the view no longer acts as a
        // scroll container.
        this.isHorizontalScrollBarEnabled = true
        this.isVerticalScrollBarEnabled = false
        this.isScrollContainer = false
        this.settings.builtInZoomControls = false
        this.settings.javaScriptEnabled = true
    }

    /**
     * Update the web view color scheme
     *
     * @param force If "true", the web view content is forced into dark rendering;
     * otherwise forced dark rendering is turned off.
     */
    fun setForceDarkMode(force: Boolean) {
        if (isForceDarkEnabled())
            WebSettingsCompat.setForceDark(this.settings, if (force) 2 else 0)
    }

    /**
     * Metódo responsável por carregar os dados em HTML na WebView
     *
     * @param data - Corpo do email em HTML
     * @param mimeType - Mime-Type do email
     */
    fun loadHtmlData(data: String, mimeType: String) {
        AppLog.debug("loadDataHtml", "MIME_TYPE = ${mimeType}")
        AppLog.debug("loadDataHtml", "DATA = $data")

        // Plain-text bodies drop the overview and wide-viewport layout set in init, so the layout
        // uses the view's own width. These settings are not switched back for a later load on the
        // same view.
        if (mimeType.contains("plain")) {
            this.settings.loadWithOverviewMode = false
            this.settings.useWideViewPort = false
            this.setInitialScale(0)
        }

        // No base URL is given, so relative links and resources in the body have no origin to
        // resolve against; the string is declared as UTF-8.
        super.loadDataWithBaseURL(null, data, mimeType, Charsets.UTF_8.displayName(), null)
    }

    /** Forgets the last touched position when the view loses focus. */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (!focused) lastTouchY = null

        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    /**
     * onTouchEvent intercepted.
     *
     * @param event Motion event that was dispatched to the view.
     * @return True if the event was handled, false otherwise.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // event.y is relative to this view, which is why computeKeyboardScrollOffset converts
            // it into ScrollView coordinates. The event still goes to super unchanged.
            lastTouchY = event.y
        }
        return super.onTouchEvent(event)
    }
}
