/*
 * onCreate picks a starting point from the type and the intent extras: a stored draft row, a draft
 * fetched from the server, the mail being answered or forwarded, or an empty form. Fetched mails
 * go through loadMail asynchronously, and only its callback calls startCompose, which builds the
 * presenter. Until then presenter is null, so send does nothing and close just finishes. The
 * presenter reports back through the WriteMailListener methods, several of which launch the
 * pickers. reference, localDraft and draftRemoteUid are filled while loading and read again by
 * queueSend and saveDraft, and the sending flag keeps only one send in flight.
 */
package br.com.obnelia.appmail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.work.WorkManager
import app.account.AccountManager
import app.files.FileAnalyzer
import br.com.obnelia.app.mail.drive.AttachmentDriveFileActivity
import br.com.obnelia.app.mail.drive.data.FileAttached
import app.mail.analytics.Screen
import app.mail.log.AppLog
import app.mail.stories.InlineImageParser
import app.mail.stories.MailDetailLoader
import app.mail.support.AttachmentFiles
import app.mail.support.BaseActivity
import app.mail.ui.WriteMailPresenter
import app.ui.binding.WriteListScrollBinding
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.database.Reference
import br.com.obnelia.appmail.database.SendType
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.worker.MailSendStarterWorker
import br.com.obnelia.appmail.worker.SaveDraftWorker
import event.MailListEvent
import event.ReadingEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * The compose screen: a new mail, a reply, a reply to all, a forward or a draft ("type"), built by
 * WriteMailPresenter in the list of rows. Sending stores a MailSend row and hands its id to the
 * undo-send snackbar of the screen below (or straight to the send queue when none listens); closing
 * with content offers to keep it as a draft, which SaveDraftWorker uploads.
 */
class WriteActivity : BaseActivity(), WriteMailPresenter.WriteMailListener {

    /**
     * Read from the type extra. Anything that is neither a ComposeMode nor a WriteType, including
     * no extra at all, is treated as NEW.
     */
    enum class ComposeMode {
        NEW,
        REPLY,
        REPLY_ALL,
        FORWARD,
        DRAFT
    }

    /** The mode as the send-error notification passes it; read as the ComposeMode of the same name. */
    enum class WriteType {
        REPLY,
        REPLY_ALL,
        FORWARD,
        DRAFT
    }

    private lateinit var binding: WriteListScrollBinding
    /**
     * Null until startCompose runs, which for fetched mails happens only after the load succeeds.
     * send and queueSend return early, and close just finishes, while it is null.
     */
    private var presenter: WriteMailPresenter? = null
    /**
     * Holds the load and attachment download subscriptions; onDestroy clears it so their callbacks
     * no longer run.
     */
    private val disposable = CompositeDisposable()
    private val attachmentFiles = AttachmentFiles()
    private val fileAnalyzer: FileAnalyzer by inject()

    /**
     * Example: a WriteType.REPLY_ALL extra becomes ComposeMode.valueOf("REPLY_ALL"). This works
     * because every WriteType name also exists in ComposeMode; valueOf would throw for a name that
     * did not.
     */
    private val type: ComposeMode by lazy {
        when (val extra = intent.getSerializableExtra("type")) {
            is ComposeMode -> extra
            is WriteType -> ComposeMode.valueOf(extra.name)
            else -> ComposeMode.NEW
        }
    }
    /**
     * Null when no folder extra was sent. Replies and forwards then close at once, while drafts
     * fall back to Folder.folderDraft().
     */
    private val folder: Folder? by lazy { intent.getParcelableExtra<FolderParcelable>("folder")?.folder }
    /**
     * Set for replies and forwards after the mail loads, or copied from a stored draft. It is
     * passed into both MailSend and MailDraft.
     */
    private var reference: Reference? = null
    private var localDraft: MailDraft? = null
    /**
     * The server uid of the draft being edited, taken from the uid extra or from the stored draft
     * row; null for any other kind of compose.
     */
    private var draftRemoteUid: Long? = null
    /**
     * Turned on before the mail is prepared and turned off again only when storing fails. While it
     * is on, send is ignored and close finishes without offering a draft.
     */
    private var sending = false
    private var forwardSource: Pair<Folder, Mail>? = null

    /**
     * GetContent returns null when the picker is cancelled, and createAttachment returns null when
     * the file cannot be read. Either null stops the chain, so nothing is inserted.
     */
    private val attachmentPicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { createAttachment(it) }?.let { presenter?.insertAttachment(it) }
    }
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { createAttachment(it) }?.let { presenter?.addInlineAttachment(it) }
    }

    private val driveFilePicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val file = result.data?.getParcelableExtra<FileAttached>(FileAttached.RESULT_FILE_ATTACHED)
        if (result.resultCode == RESULT_OK && file != null) {
            AppLog.info("WRITE_MAIL", "drive file [${file.id}] ${file.name} chosen")
            // The drive screen downloaded it to its destination file before it returned.
            presenter?.insertAttachment(attachmentFiles.fromFile(fileAnalyzer.getDestinationFile(file.id, file.name, this), false))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        binding = WriteListScrollBinding.bind(findViewById(R.id.write_content))

        val email = AccountManager.getCurrentEmail()
        // A missing extra, or one of another type, gives null, which sends a reply or forward into
        // the early finish below.
        val replyUid = intent.getSerializableExtra("mail_reply_uid") as? Int
        // -1 marks a missing extra. The checks use >= 0, so 0 is a valid id or uid.
        val draftId = intent.getLongExtra("mail_draft_id", -1L)
        val draftUid = intent.getIntExtra("mail_draft_uid", -1)
        // Branch order matters: when both a draft row id and a draft uid are present, the stored
        // row wins.
        when {
            type == ComposeMode.DRAFT && draftId >= 0 -> {
                // A local draft keeps its row, its reference (a reply reopened by undo send) and
                // its server uid, so saving or sending replaces the same draft.
                val draft = AppMail.db.mailDraftDao()[draftId]
                localDraft = draft
                reference = draft?.reference
                draftRemoteUid = draft?.remoteUid
                startCompose(null, draft?.mail)
            }
            type == ComposeMode.DRAFT && draftUid >= 0 ->
                loadMail(email, folder ?: Folder.folderDraft(), draftUid) { mail ->
                    draftRemoteUid = draftUid.toLong()
                    startCompose(null, mail)
                }
            // Copied to a local val so the null check below smart-casts it for use in the lambda.
            type == ComposeMode.REPLY || type == ComposeMode.REPLY_ALL || type == ComposeMode.FORWARD -> {
                val readFolder = folder
                if (replyUid == null || readFolder == null) {
                    AppLog.warn("WRITE_MAIL", "reply without mail or folder")
                    finish()
                    return
                }
                loadMail(email, readFolder, replyUid) { mail ->
                    val sendType = if (type == ComposeMode.FORWARD) SendType.FORWARD else SendType.REPLY
                    reference = Reference(email, readFolder.folderName, mail.uid, sendType.value)
                    startCompose(mail, null)
                }
            }
            else -> startCompose(null, null)
        }
    }

    /** The mail answered or the remote draft, from the local cache or the server. */
    private fun loadMail(email: String, folder: Folder, uid: Int, onLoaded: (Mail) -> Unit) {
        showProgress()
        val access = object : MailAccess {
            override val sender = Person(email)
            override val uid = uid
        }
        disposable.add(
            MailDetailLoader(email, folder, access).createDetailObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mail ->
                    hideProgress()
                    onLoaded(mail)
                }, { error ->
                    hideProgress()
                    AppLog.error("WRITE_MAIL", "mail [$uid] not loaded", error)
                    // The dialog's positive action can only finish the screen, since there is
                    // nothing to compose without the mail.
                    showAlertDialog(getString(R.string.write_load_error_title), getString(R.string.write_load_error_message),
                        positiveAction = { finish() })
                })
        )
    }

    private fun startCompose(mail: Mail?, draft: Mail?) {
        // A person extra, when present, becomes the only starting entry of the list passed as
        // toPersons.
        val toPersons = mutableListOf<Person>()
        (intent.getSerializableExtra("person") as? Person)?.let { toPersons.add(it) }
        val shared = mutableListOf<Attachment>()
        // Shared files from ACTION_SEND or ACTION_SEND_MULTIPLE become attachments up front. A
        // stream that cannot be read is dropped after createAttachment shows its toast.
        if (intent.action == Intent.ACTION_SEND_MULTIPLE) {
            intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.forEach { uri ->
                createAttachment(uri)?.let { shared.add(it) }
            }
        } else if (intent.action == Intent.ACTION_SEND) {
            intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let { uri -> createAttachment(uri)?.let { shared.add(it) } }
        }
        // Subject and text come from the share extras and default to empty strings; the two lists
        // after toPersons start empty.
        val presenter = WriteMailPresenter(
            binding.scrollView, binding.list, type, mail, this, folder, draft, shared,
            intent.getStringExtra(Intent.EXTRA_SUBJECT).orEmpty(), intent.getStringExtra(Intent.EXTRA_TEXT).orEmpty(),
            toPersons, mutableListOf(), mutableListOf(),
            binding.footer.textFormatting, binding.footer.root, InlineImageParser(attachmentFiles)
        )
        this.presenter = presenter
        // Forwarded attachments, and those of a draft from the server, are downloaded into the rows.
        val source = mail ?: draft?.takeIf { draftRemoteUid != null && localDraft == null }
        val sourceFolder = if (mail != null) folder else folder ?: Folder.folderDraft()
        // Replies never download the original attachments; only forwards and server drafts do.
        if (source != null && sourceFolder != null && (type == ComposeMode.FORWARD || type == ComposeMode.DRAFT)) {
            forwardSource = Pair(sourceFolder, source)
            // Inline parts, and attachments that already have a local path, are left out, so only
            // missing regular files are fetched.
            presenter.uploadAttachments(sourceFolder, source, source.attachments.filter { !it.isInline() && it.path == null }, disposable)
        }
    }

    /**
     * Any exception while reading the uri is logged and shown as a toast, and null tells the
     * caller to skip that file.
     */
    private fun createAttachment(uri: Uri): Attachment? = try {
        attachmentFiles.createAttachment(this, uri)
    } catch (e: Exception) {
        AppLog.error("WRITE_MAIL", "attachment not read from $uri", e)
        showToast(getString(R.string.write_attachment_error))
        null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_compose, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            close()
            true
        }
        R.id.action_send -> {
            send()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        close()
    }

    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }

    override fun onAttachRequested() {
        attachmentPicker.launch("*/*")
    }

    override fun onDownloadFailed() {
        showToast(getString(R.string.write_attachment_download_error))
    }

    /** The presenter asks for this when the image item of the toolbar is picked. */
    override fun onSendRequested() {
        imagePicker.launch("image/*")
    }

    /** The presenter asks for this from the attachment popup's other choice: a file of the cloud drive. */
    override fun onCcRequested() {
        driveFilePicker.launch(Intent(this, AttachmentDriveFileActivity::class.java))
    }

    /** The presenter asks for this when a failed attachment download is retried. */
    override fun onCloseRequested() {
        // Without a remembered source there is nothing to download again, so the call is ignored.
        val source = forwardSource ?: return
        presenter?.retryFailedUploads(source.first, source.second, disposable)
    }

    private fun send() {
        val presenter = presenter ?: return
        if (sending) return
        // Checks stop at the first failure, in this order. Example: with no recipients and
        // attachments over Mail.MAX_BYTES, only the no-recipient dialog shows.
        when {
            presenter.getRecipientCount() == 0 ->
                showAlertDialog(getString(R.string.write_no_recipient_title), getString(R.string.write_no_recipient_message))
            presenter.getAttachmentsPending() -> showToast(getString(R.string.write_attachments_pending))
            presenter.getAttachmentsSize() > Mail.MAX_BYTES ->
                showAlertDialog(getString(R.string.write_too_big_title), getString(R.string.write_too_big_message, Mail.MAX_MB))
            else -> presenter.checkAttachmentMention { mentioned ->
                if (mentioned) {
                    // When the presenter reports true, the user confirms before sending. Cancel
                    // leaves the screen open, and send continues to queueSend.
                    showAlertDialog(getString(R.string.write_attachment_mention_title), getString(R.string.write_attachment_mention_message),
                        getString(R.string.write_cancel), positiveText = getString(R.string.write_send), positiveAction = { queueSend() })
                } else {
                    queueSend()
                }
            }
        }
    }

    private fun close() {
        val presenter = presenter
        if (presenter == null || sending) {
            finish()
            return
        }
        presenter.prepareMail { mail ->
            if (mail == null || (presenter.getRecipientCount() == 0 && mail.subject.isBlank() && !mail.hasAttachment && !presenter.isFormatChanged() && localDraft == null)) {
                // Finishes silently only when there is nothing worth keeping. That means either no
                // prepared mail, or no recipients, a blank subject, no attachment, unchanged
                // format and no stored draft. A stored draft always prompts.
                finish()
            } else {
                showAlertDialog(getString(R.string.write_save_draft_title), getString(R.string.write_save_draft_message),
                    getString(R.string.write_discard), { finish() },
                    positiveText = getString(R.string.write_save), positiveAction = { saveDraft(mail) })
            }
        }
    }

    override fun onChangeFrom(view: View) {
        val accounts = AccountManager.getEmails().map { Account(it, AccountManager.getUserName(it), null) }.toTypedArray()
        if (accounts.size < 2) return
        PopupMenu(this, view).apply {
            accounts.forEachIndexed { index, account -> menu.add(0, index, index, account.email) }
            setOnMenuItemClickListener { item ->
                presenter?.selectAccount(accounts, accounts[item.itemId].email)
                true
            }
        }.show()
    }

    /** The body editor reported ready (or not): the formatting bar follows it. */
    override fun onFormatShown() {
        binding.footer.root.visibility = View.VISIBLE
    }

    override fun onFormatHidden() {
        binding.footer.root.visibility = View.GONE
    }

    private fun queueSend() {
        val presenter = presenter ?: return
        // Set before prepareMail so that a second tap while the mail is being prepared is ignored
        // by send.
        sending = true
        presenter.prepareMail { mail ->
            if (mail == null) {
                sending = false
                showToast(getString(R.string.write_body_error))
                return@prepareMail
            }
            val email = AccountManager.getCurrentEmail()
            val mailSend = MailSend(email, mail, reference)
            mailSend.remoteUid = draftRemoteUid
            val id = AppMail.db.mailSendDao().add(mailSend)
            // A null id means the row was not stored. The flag is reset so the user can try again.
            if (id == null) {
                sending = false
                showToast(getString(R.string.write_body_error))
                return@prepareMail
            }
            // The stored draft is removed only after the send row exists, first its files and then
            // its row, so a failed store keeps the draft.
            localDraft?.let {
                it.removeMailFromFiles()
                AppMail.db.mailDraftDao().remove(it)
            }
            // The screen below shows the undo snackbar and queues the send: the reader for its
            // reply and forward, the list otherwise. With no screen listening, it is queued at once.
            val fromReader = type == ComposeMode.REPLY || type == ComposeMode.REPLY_ALL || type == ComposeMode.FORWARD
            val event = if (fromReader) ReadingEvent(id) else MailListEvent(id)
            // The check is by event class, so only a subscriber for that exact type counts.
            if (EventBus.getDefault().hasSubscriberForEvent(event.javaClass)) {
                EventBus.getDefault().post(event)
            } else {
                WorkManager.getInstance(this).enqueue(MailSendStarterWorker.buildRequest(id, 0L))
            }
            AppMail.metrics.trackEvent(Screen.ESCRITA, "enviar")
            finish()
        }
    }

    private fun saveDraft(mail: Mail) {
        val email = AccountManager.getCurrentEmail()
        val previous = localDraft
        // Passing the previous id makes the new object stand for the same row, so update replaces
        // it instead of adding a second draft.
        val draft = MailDraft(email, mail, reference, previous?.id)
        draft.remoteUid = draftRemoteUid
        val id = if (previous?.id != null) {
            previous.removeMailFromFiles()
            AppMail.db.mailDraftDao().update(draft)
            previous.id
        } else {
            AppMail.db.mailDraftDao().add(draft)
        }
        // No id means no upload is queued; the screen closes either way.
        id?.let { SaveDraftWorker.enqueueSave(it, this) }
        AppMail.metrics.trackEvent(Screen.ESCRITA, "salvar_rascunho")
        finish()
    }
}
