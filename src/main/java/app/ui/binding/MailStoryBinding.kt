/*
 * Wraps one mail_story view and resolves its web view, navigation, retry and read-more buttons,
 * progress bar and error view once, in the constructor; inflate builds the view and bind only
 * wraps it, so a binding's fields stay fixed to those views.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import br.com.obnelia.appmail.R

/** Views of R.layout.mail_story, one newsletter mail as a story page. */
class MailStoryBinding private constructor(val root: View) {
    val webView: WebView = root.findViewById(R.id.webView)
    val previousButton: View = root.findViewById(R.id.previousButton)
    val nextButton: View = root.findViewById(R.id.nextButton)
    val retryButton: Button = root.findViewById(R.id.retryButton)
    val readMoreButton: Button = root.findViewById(R.id.readMoreButton)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val errorView: View = root.findViewById(R.id.errorView)

    companion object {
        // Attaching makes the inflater return the parent, so the last child is read back;
        // attachToParent true needs a non-null parent.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): MailStoryBinding =
            bind(inflater.inflate(R.layout.mail_story, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = MailStoryBinding(view)
    }
}
