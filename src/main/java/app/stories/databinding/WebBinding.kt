/*
 * Wraps a stories_web view and looks up the WebView, progress bar, custom-view container and close
 * button once, when bind constructs it. The layout must contain all four ids.
 */
package app.stories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import br.com.obnelia.appmail.R

/** Views of R.layout.stories_web, the Flash news page. */
class WebBinding private constructor(val root: View) {
    val webView: WebView = root.findViewById(R.id.webView)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val customViewContainer: FrameLayout = root.findViewById(R.id.customViewContainer)
    val closeButton: ImageButton = root.findViewById(R.id.closeButton)

    companion object {
        // inflate passes attachToParent on to LayoutInflater, which then returns parent rather
        // than the new view. The code recovers the new view as parent's last child, and parent!!
        // makes attaching with a null parent throw.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): WebBinding =
            bind(inflater.inflate(R.layout.stories_web, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = WebBinding(view)
    }
}
