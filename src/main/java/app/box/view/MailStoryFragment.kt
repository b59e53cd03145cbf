/*
 * Displays one mail as a story page. The mail uid, channel id and folder name come from the
 * arguments, and the mail is looked up in MailStore first; if the store has nothing, a detail
 * request fetches it and caches the result. The loaded mail is kept in a field, rendered as HTML
 * in the WebView, and the progress bar stays up until the page reports it is ready. The next and
 * previous buttons drive the enclosing story fragment, and "read more" opens the full mail in
 * ReadActivity. A missing message skips ahead and deletes its stored story record.
 */
package app.box.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.isVisible
import app.account.AccountManager
import app.mail.analytics.ActionType
import app.mail.analytics.Screen
import app.mail.download.MailStore
import app.mail.ui.SearchContactMode
import app.stories.TapFragment
import app.ui.binding.MailStoryBinding
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.ReadActivity
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.appmail.requests.retrofit.UOMailDetailRequest
import compose.webview.MailtoLinkClient

/**
 * The fragment acts as the listener for the store lookup, the WebView's link client and the detail
 * request.
 */
class MailStoryFragment : TapFragment(), MailStore.MailLoadListener,
    MailtoLinkClient.LinkListener, UOMailDetailRequest.Listener {
    private lateinit var binding: MailStoryBinding

    private lateinit var mailAccess: MailAccess
    private var channelId: String? = null
    /**
     * This stays null until a mail arrives and is cleared when the view is destroyed; setupContent
     * and openFullMail return early while it is null.
     */
    private var mail: Mail? = null
    /**
     * The inbox is the default unless a folder name is passed in the arguments.
     */
    private var folder: Folder = Folder.folderInbox()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = MailStoryBinding.bind(view)

        // A missing uid argument becomes -1, which is passed on like any other uid.
        val uid = arguments?.getLong("PARAM_MAIL_UID") ?: -1L
        mailAccess = UidMailAccess(uid)
        channelId = arguments?.getString("PARAM_CHANNEL_ID")

        arguments?.getString("PARAM_MAIL_FOLDER")?.let {
            folder = Folder(it, Folder.FolderType.USER.value, false, 0)
        }

        // The error view is hidden and the progress bar shown before loading, and the progress
        // stays visible until onPageReady or an error.
        setErrorVisible(false)
        setProgressVisible(true)
        loadStory()
        binding.retryButton.setOnClickListener(::onRetryClick)
        binding.nextButton.setOnClickListener(::onNextClick)
        binding.previousButton.setOnClickListener(::onPreviousClick)
        binding.nextButton.setOnTouchListener(createTouchListener())
        binding.previousButton.setOnTouchListener(createTouchListener())
        getStoryFragment()?.onTouchUp()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = MailStoryBinding.inflate(layoutInflater).apply {
            // The root view is drawn on a hardware layer.
            root.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Loading is stopped so the WebView does no more work after its view is gone, and clearing
        // the mail makes any later "read more" tap do nothing.
        binding.webView.stopLoading()
        mail = null
    }

    private fun loadStory() {
        // This fragment is passed as the listener, so the result comes back through onMailLoaded.
        MailStore.instance.loadMail(this, AccountManager.getCurrentEmail(), folder.folderName, mailAccess.uid)
    }

    /**
     * A null result means the store had no copy, so the mail is fetched over the network instead.
     */
    override fun onMailLoaded(mail: Mail?) {
        if (mail != null) {
            showMail(mail)
        } else {
            requestMailDetail()
        }
    }

    private fun requestMailDetail() {
        // The outcome returns through onMailDetailSuccess or onMailDetailError.
        UOMailDetailRequest(AccountManager.getCurrentEmail(), folder, mailAccess, this).enqueue()
    }

    private fun showMail(mail: Mail) {
        // The field must be set first, because setupContent reads the mail from it.
        this.mail = mail
        setupContent()
    }

    private fun setupContent() {
        val mail = this.mail ?: return

        // On Android 10 and later, force dark is turned off so the mail HTML keeps its own
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.webView.isForceDarkAllowed = false
        }

        // The selector list is passed to the Mail model, which returns the HTML string that is
        // loaded below.
        val content = mail.getNewsletterMail(listOf(".visualizar-email"))
        binding.webView.apply {
            webViewClient = MailtoLinkClient(this@MailStoryFragment, null)
            setupWebView(webView = this)
        }
        binding.webView.let {
            // The load is posted to the main looper, so it runs on a later main-thread turn after
            // the client and settings above are in place.
            Handler(Looper.getMainLooper()).post {
                loadMailContent(content, mail)
            }

        }
        binding.readMoreButton.setOnClickListener(::onReadClick)
    }

    private fun setupWebView(webView: WebView) {
        // Together these two settings lay the page out at its own declared width and then zoom it
        // out to fit the screen.
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
    }

    private fun loadMailContent(
        content: String, mail: Mail
    ) {
        // The HTML is loaded with an empty base URL, the mail's own MIME type, UTF-8 encoding and
        // no history URL.
        binding.webView.loadDataWithBaseURL(
            "", content, mail.mimeType, "utf-8", null
        )
    }

    /**
     * The page has finished, so the spinner is removed; this onTouchDown call pairs with the
     * onTouchUp call made in onViewCreated.
     */
    override fun onPageReady() {
        setProgressVisible(false)
        getStoryFragment()?.onTouchDown()
    }

    private fun setProgressVisible(visible: Boolean) {
        binding.progressBar.isVisible = visible
    }

    /**
     * A retry repeats the same reset-and-load steps as the first load.
     */
    private fun onRetryClick(view: View) {
        setErrorVisible(false)
        setProgressVisible(true)
        loadStory()
    }

    private fun onNextClick(view: View) {
        // The isAdded check means taps that arrive after the fragment has detached neither move
        // the story nor log an event.
        if (isAdded) {
            getStoryFragment()?.next()
            AppMail.metrics.trackEvent(Screen.NONE, "ir_proximo_story")
        }
    }

    private fun onPreviousClick(view: View) {
        if (isAdded) {
            getStoryFragment()?.previous()
            AppMail.metrics.trackEvent(Screen.NONE, "ir_anterior_story")
        }
    }

    private fun onReadClick(view: View) {
        openFullMail()
    }

    private fun openFullMail() {
        val mail = this.mail ?: return
        context?.let {
            AppMail.metrics.trackEvent(
                Screen.NONE,
                "ler_mais_story",
                ActionType.ACAO_USUARIO
            )
            val intent = Intent(it, ReadActivity::class.java)
            // A single preview is sent twice: once on its own and once as a one-element array.
            val mailPreview = arrayOf(MailPreviewParcelable(mail))
            intent.putExtra("mail_preview", mailPreview[0])
            intent.putExtra("array_mail_preview", mailPreview)
            intent.putExtra("folder", FolderParcelable(folder))
            intent.putExtra("mode", SearchContactMode.SEARCH)
            it.startActivity(intent)
        }
    }

    private fun setErrorVisible(visible: Boolean) {
        binding.errorView.isVisible = visible
    }

    override fun onMailtoSent(person: Person) {
    }

    override fun onLinkClicked(uri: Uri?) {
    }

    override fun onMailDetailSuccess(email: String, folder: Folder, mail: Mail) {
        // Caching the fetched mail lets the next loadMail for the same uid find it in the store.
        MailStore.instance.addMail(email, folder.folderName, mail)
        showMail(mail)
    }

    override fun onMailDetailError(error: Error) {
        // A missing message advances the story at once; every other error stops the spinner and
        // shows the error view, whose retry button reloads.
        if (error.code == "MESSAGE_NOT_FOUND") {
            getStoryFragment()?.next()
            channelId?.let {
                val mailStoryDao = AppMail.db.mailStoryDao()
                val story =
                    mailStoryDao.find(AccountManager.getCurrentEmail(), folder.folderName, it, mailAccess.uid)
                        .firstOrNull()
                if (story != null) {
                    AppMail.db.mailStoryDao().remove(story)
                }
            }
        } else {
            setProgressVisible(false)
            setErrorVisible(true)
        }
    }

    /**
     * This adapts the numeric uid to MailAccess with an empty sender. The Long is narrowed to Int,
     * so values outside the Int range wrap, while -1 stays -1.
     */
    private class UidMailAccess(private val longUid: Long) : MailAccess {
        override val sender: Person
            get() = Person("", "")

        override val uid: Int
            get() = longUid.toInt()
    }

}
