package app.mail.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.viewpager.widget.ViewPager
import app.box.view.ReadMailFragment
import app.mail.alert.MailAlertManager
import app.mail.analytics.Screen
import app.mail.events.DeleteMailsEvent
import app.mail.events.MailReadEvent
import app.mail.events.MailReplacedInFolderEvent
import app.mail.events.OutboxRemoveEvent
import app.mail.events.RefreshEvent
import app.mail.events.RequestDeleteContactMailEvent
import app.mail.events.RequestDeleteMailEvent
import app.mail.events.RequestDeleteSearchMailEvent
import app.mail.log.Logger
import app.mail.reading.MailReadingAdapter
import app.mail.reading.MailReadingData
import app.mail.reading.MailReadingLoadTask
import pager.MailReadingPagerAdapter
import pager.SinglePageAdapter
import app.mail.support.BaseActivity
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.MoveActivity
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Folder.FolderType
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.data.MailData.Action
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Connects a ViewPager of mails to the list held by MailReadingAdapter. The pager starts on a
 * placeholder adapter and switches to the real pages on the first successful goToPage. From then
 * on, page changes are reported back to the list adapter, and EventBus events refresh it. Menu
 * actions act on the mail in the primary fragment.
 */
class MailReadingPager(
    activity: BaseActivity,
    mailReadingAdapter: MailReadingAdapter,
    private val pager: ViewPager,
    private val readMode: SearchContactMode,
    mailsReadingData: List<MailReadingData>,
    private val profileUseCases: MailAlertManager
) : ViewPager.OnPageChangeListener, MailReadingLoadTask.ResultListener {

    /**
     * Weak references, so the pager does not keep the activity or list adapter alive. Every use
     * goes through get() and silently does nothing once the referent is cleared.
     */
    private val activityRef = WeakReference(activity)
    private val adapterRef = WeakReference(mailReadingAdapter)
    /**
     * Real page adapter. It holds its own mutable copy of the mails, which onItemsLoaded clears
     * and refills from the list adapter.
     */
    private val pagerAdapter: MailReadingPagerAdapter
    /**
     * Shown from construction and after every resetAdapter, until goToPage swaps in pagerAdapter.
     * Its flag is true for any readMode other than DEFAULT.
     */
    private val placeholderAdapter: SinglePageAdapter
    /**
     * Index of the selected page in pagerAdapter.mails. It is null after resetAdapter, and
     * getCurrentItem then returns null.
     */
    private var currentPosition: Int? = null
    /**
     * When true, the next onPageSelected selects the page without tracking a swipe. Every
     * onPageSelected resets it to false.
     */
    private var ignorePageChange = false
    /**
     * Last WebView created by printMail; each print replaces it.
     */
    private var printWebView: WebView? = null

    init {
        // toMutableList makes a copy, so the later clear and addAll on pagerAdapter.mails never
        // touch the caller's list.
        pagerAdapter = MailReadingPagerAdapter(mailsReadingData.toMutableList(), activity.supportFragmentManager, adapterRef.get()?.folder)
        placeholderAdapter = SinglePageAdapter(readMode != SearchContactMode.DEFAULT, activity.supportFragmentManager)
        // Keeps a page selection caused by this setup from being counted as a user swipe.
        ignorePageChange = true

        pager.pageMargin = activity.resources.getDimensionPixelSize(R.dimen.ler_mail_page_margin)
        pager.setPageMarginDrawable(R.color.ler_mail_page_margin)
        // Keeps one page on each side of the current one alive off screen.
        pager.offscreenPageLimit = 1
        pager.addOnPageChangeListener(this)
        // Starts on the placeholder. Real pages appear only after goToPage.
        resetAdapter()
    }

    /** Ir para a página no pager para o mail com uid informado */
    fun goToPage(mailUid: Int, onError: () -> Unit) {
        // A negative position means no page holds this uid, and the caller's onError runs instead.
        val position = pagerAdapter.findPositionByUid(mailUid)

        when {
            position < 0 -> {
                onError()
            }
            // First navigation after a reset. The real adapter is attached and the page selected
            // directly without tracking. If onPageSelected then fires for the same position,
            // currentPosition already equals it, so trackPage is false. For example, position 3
            // gives selectPage(3,false), then onPageSelected(3) sees currentPosition 3 and does
            // not track.
            !hasMailAdapter() -> {
                pager.adapter = pagerAdapter
                selectPage(position, false)
                ignorePageChange = false
                pager.setCurrentItem(position, false)
            }
            else -> {
                // Adapter already attached. The flag keeps this programmatic jump from being
                // tracked as a swipe, and onPageSelected clears it.
                ignorePageChange = true
                pager.setCurrentItem(position, false)
            }
        }
    }

    /**
     * Must be paired with unregisterBus. EventBus rejects registering the same subscriber twice.
     */
    fun registerBus() {
        EventBus.getDefault().register(this)
    }

    fun loadMails() {
        // Runs MailReadingLoadTask with this as listener, so the result arrives in onItemsLoaded.
        // Nothing is loaded if the list adapter is gone.
        adapterRef.get()?.let { MailReadingLoadTask(this, it).execute() }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * A swipe is tracked only when the flag is off and the position differs from the last selected
     * one. For example, currentPosition 2 and a swipe to 3 tracks "deslizar_email" and calls
     * selectPage(3,true). Selecting 2 again would call selectPage(2,false).
     */
    override fun onPageSelected(position: Int) {
        val trackPage = if (ignorePageChange) {
            false
        } else {
            currentPosition == null || currentPosition != position
        }
        if (trackPage) {
            AppMail.metrics.trackEvent(Screen.LEITURA, "deslizar_email")
        }
        selectPage(position, trackPage)
        ignorePageChange = false
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The pages are rebuilt from the list adapter's mailsReadingData and folder, not from the list
     * passed in.
     */
    override fun onItemsLoaded(listMailReadingData: List<MailReadingData>) {
        // Captured before the clear, so the same mail can be looked up by uid after the refresh.
        val nowMailId = getCurrentItem()?.mailPreview?.uid
        pagerAdapter.mails.clear()
        adapterRef.get()?.mailsReadingData?.let {
            pagerAdapter.mails.addAll(it)
        }
        pagerAdapter.folder = adapterRef.get()?.folder

        // While the placeholder is shown, only the data is updated; goToPage attaches it later.
        if (hasMailAdapter()) {
            pagerAdapter.notifyDataSetChanged()

            // Reselects only if the mail is still at the current position. For example, a uid at 4
            // before and after gives selectPage(4,false). If it moved to 5, nothing is reselected.
            nowMailId?.let { id ->
                reselectPage(id)
            }
        }

        // Called on both adapters, whether or not pages were refreshed.
        adapterRef.get()?.onLoadFinished()
    }

    fun resetAdapter() {
        // Clearing currentPosition makes getCurrentItem return null. The next onPageSelected then
        // counts as a change unless the flag is set.
        pager.adapter = placeholderAdapter
        adapterRef.get()?.resetPages()
        currentPosition = null
    }

    /** Permite pegar a instancia de ReadMailFragment quando existe na view */
    fun getMailFragment(): ReadMailFragment? {
        // Null while the placeholder is attached or when the primary item's get() yields nothing.
        // Otherwise that result is cast to ReadMailFragment.
        return (pager.adapter as? MailReadingPagerAdapter)?.primaryItem?.let {
            return it.get() as ReadMailFragment?
        }
    }

    /**
     * Returns false, meaning not handled, when there is no fragment or its mail is not ready yet.
     * Each listed id returns its handler's result, which is always true; unknown ids return false.
     */
    fun onMenuAction(item: MenuItem): Boolean {
        val fragment = getMailFragment()
        return if (fragment?.isMailReady() == true) {
            when (item.itemId) {
                R.id.action_ver_modo_leitura_escuro, R.id.action_dark_mode_read -> {
                    setNightMode(true)
                }
                R.id.action_ver_modo_leitura_claro, R.id.action_remove_all_content_read -> {
                    setNightMode(false)
                }
                R.id.action_ler_responder -> {
                    activityRef.get()?.let {
                        // Whether the reply dialog opens is left to guardSend, which receives the
                        // dialog as its callback.
                        this.profileUseCases.guardSend(
                            it,
                            it.supportFragmentManager
                        ) { showWriteOptions(this) }
                    }
                    true
                }
                R.id.action_ler_apagar, R.id.action_trash_read -> {
                    deleteMail()
                }
                R.id.action_ler_nao_lida -> {
                    markUnread()
                }
                R.id.action_ler_nao_spam, R.id.action_notspam_read -> {
                    markNotSpam()
                }
                R.id.action_ler_spam, R.id.action_spam_read -> {
                    markSpam()
                }
                R.id.action_ler_mover, R.id.action_move_read -> {
                    moveMail()
                }
                R.id.action_ler_imprimir -> {
                    printMail()
                }
                R.id.action_ler_reportar_abuso -> {
                    reportAbuse()
                }
                else -> false
            }
        } else {
            false
        }
    }

    fun unregisterBus() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(event: RefreshEvent) {
        loadMails()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OutboxRemoveEvent) {
        // Refreshes the list only when the open folder is the outbox and the removed item's
        // localId is the mail on screen.
        val msgId = getCurrentItem()?.localId
        val folder = adapterRef.get()?.folder
        if (folder != null &&
            folder.folderName == Folder.folderOutbox().folderName &&
            msgId != null &&
            msgId == event.localId
        ) {
            adapterRef.get()?.notifyItemsChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteMailsEvent) {
        // Refreshes only when the deleted batch contains the mail currently shown.
        getCurrentItem()?.mailPreview?.uid?.let { mailUid ->
            if (event.mails.find { it.uid == mailUid } != null) {
                adapterRef.get()?.notifyItemsChanged()
            }
        }
    }

    /** Mostra as opções de resposta e abre a WriteActivity com a opção escolhida */
    private fun showReplyDialog(): Boolean {
        // Without an activity no dialog is built, but true is still returned.
        activityRef.get()?.let { activity ->
            val items = arrayOf(
                activity.getString(R.string.mail_display_option_reply),
                activity.getString(R.string.mail_display_option_reply_all),
                activity.getString(R.string.mail_display_option_forward)
            )
            val builder = AlertDialog.Builder(activity)
            // The mail is read from the primary fragment when an option is clicked, not when the
            // dialog opens. Index 0 is reply, 1 is reply all, and any other index is forward.
            builder.setItems(items) { _, which ->
                val mail = getMailFragment()?.getMail()
                val intent = Intent(activity, WriteActivity::class.java)
                    .putExtra("mail_reply_uid", mail?.uid)
                    .putExtra("folder", FolderParcelable(adapterRef.get()?.folder))
                when (which) {
                    0 -> {
                        intent.putExtra("type", WriteActivity.WriteType.REPLY)
                        AppMail.metrics.trackEvent(
                            Screen.LEITURA,
                            "responder"
                        )
                    }
                    1 -> {
                        intent.putExtra("type", WriteActivity.WriteType.REPLY_ALL)
                        AppMail.metrics.trackEvent(
                            Screen.LEITURA,
                            "responder_a_todos"
                        )
                    }
                    else -> {
                        intent.putExtra("type", WriteActivity.WriteType.FORWARD)
                        AppMail.metrics.trackEvent(
                            Screen.LEITURA,
                            "encaminhar"
                        )
                    }
                }
                // A failure to start WriteActivity is logged instead of propagating out of the
                // click handler.
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Logger.warn("WRITE_ACTIVITY", "Not create WriteActivity", e)
                }
            }
            // Showing a dialog on a finishing or destroyed activity fails, so it is skipped then.
            if (!activity.isFinishing && !activity.isDestroyed) {
                builder.create().show()
            }
        }
        return true
    }

    private fun sendMailAction(mail: MailPreview, action: MailData.Action) {
        // No request is sent when the list adapter or its folder is unavailable. The action always
        // covers a one-mail list.
        adapterRef.get()?.folder?.let { folder ->
            val mails = listOf(mail)
            UOMailActionRequest(folder, mails, action, null).enqueue()
        }
    }

    /** Manda o request para a ação de Spam */
    private fun markSpam(): Boolean {
        getMailFragment()?.let {
            applyMailAction(
                it.getMailPreview(), Action.SPAM, MailReadEvent(it.getMailPreview(), it.getFolder()), "marcar_spam"
            )
        }
        return true
    }

    /** Manda o request para a ação de Não Spam */
    private fun markNotSpam(): Boolean {
        getMailFragment()?.let {
            applyMailAction(
                it.getMailPreview(),
                Action.NOT_SPAM,
                MailReadEvent(it.getMailPreview(), it.getFolder()),
                "marcar_nao_spam"
            )
        }
        return true
    }

    /** Manda o request para a ação de Desmarcar como lido */
    private fun markUnread(): Boolean {
        getMailFragment()?.let {
            // The preview is flagged unread before the event is built, so subscribers receive it
            // already unread.
            it.getMailPreview().read = false
            val event = MailReplacedInFolderEvent(it.getMailPreview(), it.getFolder())
            applyMailAction(
                it.getMailPreview(), Action.UNREAD, event, "marcar_nao_lida"
            )
        }
        return true
    }

    /** Trata a ação de Apagar */
    private fun deleteMail(): Boolean {
        activityRef.get()?.let { baseActivity ->
            AppMail.metrics.trackEvent(
                Screen.LEITURA, "apagar"
            )

            // The companion's confirmDelete needs this instance to reach the fragment, readMode
            // and adapter.
            val onConfirm: () -> Unit = { confirmDelete(this) }
            val onCancel: () -> Unit = { cancelDelete() }

            // Outbox and trash deletions ask for confirmation first, with a body text for a
            // quantity of 1. Mails in any other folder, or with no folder, are deleted at once.
            when (adapterRef.get()?.folder?.getFolderType()) {
                FolderType.OUTBOX.value -> {
                    baseActivity.showAlertDialog("Excluir da caixa de saída",
                        baseActivity.resources.getQuantityString(R.plurals.mail_options_alert_delete_body_paramenter,
                            1,
                            1),
                        "Cancelar",
                        onCancel,
                        0,
                        "Excluir",
                        onConfirm,
                        baseActivity.getColorCompat(R.color.red))
                }
                FolderType.TRASH.value -> {
                    baseActivity.showAlertDialog("Excluir da lixeira",
                        baseActivity.resources.getQuantityString(R.plurals.mail_options_alert_delete_body_paramenter,
                            1,
                            1),
                        "Cancelar",
                        onCancel,
                        0,
                        "Excluir",
                        onConfirm,
                        baseActivity.getColorCompat(R.color.red))
                }
                else -> onConfirm()
            }
        }
        return true
    }

    /** Trata a ação de Denunciar Abusso */
    private fun reportAbuse(): Boolean {
        // Runs before Remote Config is read.
        AppMail.ensureInitialized()
        val config = FirebaseRemoteConfig.getInstance()
        var url: String? = null

        // Lê a URL de denúncia do Remote Config apenas se a chave existir
        if (config.getKeysByPrefix("constants_eca_digital_report").contains("constants_eca_digital_report")) {
            val value = config.getValue("constants_eca_digital_report")
            val valueClass: KClass<*> = String::class
            when (valueClass) {
                Boolean::class -> try {
                    value.asBoolean()
                } catch (e: IllegalArgumentException) {
                    Logger.error("GET_CONFIG", "don't convert value -> boolean", e)
                }
                String::class -> url = value.asString()
                Int::class, Long::class -> try {
                    value.asLong()
                } catch (e: IllegalArgumentException) {
                    Logger.error("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    value.asDouble()
                } catch (e: IllegalArgumentException) {
                    Logger.error("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> try {
                    JSONObject(value.asString())
                } catch (e: JSONException) {
                    Logger.error("GET_CONFIG", "don't convert string -> json", e)
                }
                JSONArray::class -> try {
                    JSONArray(value.asString())
                } catch (e: JSONException) {
                    Logger.error("GET_CONFIG", "don't convert string -> json array", e)
                }
            }
        }

        val uri = Uri.parse(url ?: "")

        // Opening the address is left to the fragment's onLinkClicked. The metric is tracked even
        // without a fragment.
        getMailFragment()?.onLinkClicked(uri)
        AppMail.metrics.trackEvent(
            Screen.LEITURA, "denunciar"
        )
        return true
    }

    /** Trata a ação de Mover Email */
    private fun moveMail(): Boolean {
        // The chosen destination comes back to the activity under readMoveRequestCode; this class
        // does not receive that result. The size is 1 because only the open mail is moved.
        activityRef.get()?.let { baseActivity ->
            baseActivity.startActivityForResult(Intent(baseActivity, MoveActivity::class.java).apply {
                putExtra("folder_from", FolderParcelable(adapterRef.get()?.folder))
                putExtra("list_mail_size", 1)
            }, MoveActivity.readMoveRequestCode)
        }
        return true
    }

    /** Trata a ação de Imprimir */
    private fun printMail(): Boolean {
        AppMail.metrics.trackEvent(
            Screen.LEITURA, "imprimir"
        )
        activityRef.get()?.let { baseActivity ->
            val printManager: PrintManager =
                baseActivity.getSystemService(Context.PRINT_SERVICE) as PrintManager
            // The body is loaded with the mail's mimeType, UTF-8 and no base URL. Printing waits
            // for PrintPageClient.onPageFinished. A toast is shown when there is no mail.
            getMailFragment()?.getMail()?.let {
                val webView: WebView = WebView(baseActivity)
                printWebView = webView
                webView.loadDataWithBaseURL(
                    null, it.getBodyToWrite(), it.mimeType, Charsets.UTF_8.displayName(), null
                )
                webView.webViewClient = PrintPageClient(baseActivity, it, printManager)
            } ?: run {
                baseActivity.showToast("Erro ao imprimir. Tente novamente.")
            }
        }
        return true
    }

    /**
     * Maps the pager position to the list adapter's index through recycleIndex. changePage tells
     * selectMail whether the selection came from a tracked swipe.
     */
    private fun selectPage(position: Int, changePage: Boolean) {
        (pagerAdapter.mails[position]).recycleIndex.let { index ->
            adapterRef.get()?.selectMail(index, changePage)
        }
        currentPosition = position
    }

    private fun reselectPage(mailId: Int) {
        val position = pagerAdapter.findPositionByUid(mailId)

        // Acts only when the uid was found and it is still the selected page.
        if (position >= 0 && currentPosition?.let { it == position } == true) {
            selectPage(position, false)
        }
    }

    /** Aplica o modo escuro ou claro na leitura do Mail */
    private fun setNightMode(enabled: Boolean): Boolean {
        // The metric is tracked even when no fragment is present.
        getMailFragment()?.apply {
            this.setDarkModeEnabled(enabled)
        }

        if (enabled) {
            AppMail.metrics.trackEvent(
                Screen.LEITURA, "ler_modo_escuro"
            )
        } else {
            AppMail.metrics.trackEvent(
                Screen.LEITURA, "ler_modo_claro"
            )
        }
        return true
    }

    /**
     * Null when no page is selected or the placeholder is attached.
     */
    private fun getCurrentItem(): MailReadingData? {
        currentPosition?.let { position ->
            return (pager.adapter as? MailReadingPagerAdapter)?.mails?.get(position)
        }
        return null
    }

    fun hasMailAdapter(): Boolean {
        return pager.adapter is MailReadingPagerAdapter
    }

    private fun applyMailAction(
        mail: MailPreview?, action: Action, event: Any?, eventName: String
    ) {
        // A null mail does nothing. Otherwise the order is request, event post, list refresh,
        // metric.
        mail?.let {
            sendMailAction(it, action)
            event?.let(EventBus.getDefault()::post)
            adapterRef.get()?.notifyItemsChanged()
            AppMail.metrics.trackEvent(
                Screen.LEITURA, eventName
            )
        }
    }

    /**
     * Starts the print job once the WebView has finished loading the mail body.
     */
    private class PrintPageClient(
        activity: BaseActivity, mail: Mail, printManager: PrintManager
    ) :
        WebViewClient() {
        private val activity: BaseActivity
        private val mail: Mail
        private val printManager: PrintManager
        override fun onPageFinished(view: WebView?, url: String?) {
            view?.let { webView ->
                val mail = mail
                // The print adapter comes from the loaded WebView; the job is named from a string
                // resource followed by the mail uid.
                val printAdapter: PrintDocumentAdapter = webView.createPrintDocumentAdapter("email.pdf")

                val name = activity.getString(R.string.print_mail_job_name_number) + mail.uid
                // If the activity is going away, the job is dropped without a message.
                if (activity.isFinishing || activity.isDestroyed) return
                printManager.print(name, printAdapter, PrintAttributes.Builder().build())
            } ?: run {
                activity.showToast("Erro ao imprimir. Tente novamente.")
            }
        }

        init {
            this.activity = activity
            this.mail = mail
            this.printManager = printManager
        }
    }

    companion object {
        /**
         * The delete event type follows readMode. For example, SEARCH posts
         * RequestDeleteSearchMailEvent. The confirmation metric is tracked even when no fragment
         * is found.
         */
        private fun confirmDelete(pagerEvent: MailReadingPager) {
            pagerEvent.getMailFragment()?.getMailPreview()?.let { mail ->
                val event = when (pagerEvent.readMode) {
                    SearchContactMode.DEFAULT -> {
                        RequestDeleteMailEvent(mail)
                    }
                    SearchContactMode.SEARCH -> {
                        RequestDeleteSearchMailEvent(mail)
                    }
                    SearchContactMode.CONTACT -> {
                        RequestDeleteContactMailEvent(mail)
                    }
                }
                EventBus.getDefault().post(event)
                pagerEvent.adapterRef.get()?.notifyItemsChanged()
            }
            AppMail.metrics.trackEvent(
                Screen.LEITURA, "apagar_confirmacao_ok"
            )
        }

        private fun cancelDelete() {
            AppMail.metrics.trackEvent(
                Screen.LEITURA, "apagar_confirmacao_cancelar"
            )
        }

        /**
         * Callback handed to guardSend by onMenuAction; it opens the reply dialog.
         */
        private fun showWriteOptions(pagerEvent: MailReadingPager) {
            pagerEvent.showReplyDialog()
        }
    }
}
