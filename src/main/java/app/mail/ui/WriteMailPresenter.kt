/*
 * Runs the mail compose screen: it fills a WriteListLayout with rows for sender, recipients,
 * subject, attachments and an HTML body, then reacts to that list's callbacks. The constructor
 * picks the starting content from the compose mode (reply, reply-all, forward, draft or new). A
 * lazily built WebViewEditor on the body row's web view handles formatting, signature swaps and
 * HTML reads. Reading the body is asynchronous, so prepareMail and checkAttachmentMention answer
 * through callbacks on the main thread. Attachment downloads run as RxJava subscriptions that
 * rewrite attachment rows in place and keep the attachmentsPending flag current.
 */
package app.mail.ui

import android.view.View
import android.widget.ScrollView

import androidx.recyclerview.widget.RecyclerView

import app.account.AccountManager
import app.mail.log.Logger
import app.mail.stories.InlineImageParser

import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.controllers.list.WriteListLayout
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.appmail.model.recyclerview.ItemWrite
import br.com.obnelia.appmail.requests.retrofit.UOMailAttachmentRequest
import br.com.obnelia.appmail.requests.retrofit.callback.AttachmentFileCallback
import br.com.obnelia.appmail.webview.UOWebView

import compose.webview.CallResult
import compose.webview.FormatValue
import compose.webview.WebViewEditor

import events.AccountChangedEvent
import app.mail.format.FormatBuilder

import java.lang.ref.WeakReference
import java.util.GregorianCalendar
import java.util.UUID

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * Keeps the ItemWrite list and its adapter in step by always changing the data list first and then
 * notifying the layout at the same position; row positions are found by type each time rather than
 * stored.
 */
internal class WriteMailPresenter(
    scrollWrite: ScrollView,
    private val lstWrite: WriteListLayout,
    private val type: WriteActivity.ComposeMode,
    mail: Mail?,
    listener: WriteMailListener,
    private val folder: Folder?,
    draft: Mail?,
    attachmentSend: List<Attachment>,
    subjectSend: String,
    bodySend: String,
    toPersonsSend: MutableList<Person>,
    ccPersonsSend: MutableList<Person>,
    bccPersonsSend: MutableList<Person>,
    rcTextFormatting: RecyclerView,
    textFormattingContainer: View,
    imageInlineService: InlineImageParser
) : WriteListLayout.WriteListener, TextFormattingPresenter.TextFormattingListener {
    private val scrollView: ScrollView = scrollWrite
    /**
     * Only filled in DRAFT mode, where a removed attachment's file is kept and the caller gets the
     * list through getRemovedAttachments.
     */
    private val removedAttachments: MutableList<Attachment> = ArrayList()
    /**
     * Inline images have no row in the list, yet they are appended to every Mail built by
     * getMailItem.
     */
    private val inlineAttachments: MutableList<Attachment> = ArrayList()
    private val attachmentKeywords = listOf("anex", "arquivo", "documento", "planilha")
    /**
     * Held weakly so the presenter does not keep the listener alive; every callback is skipped
     * once it has been collected.
     */
    private val flWeakReference = WeakReference(listener)
    /**
     * Created once on first use, so every later getMailItem call reuses this same instance for the
     * date.
     */
    private val calendar by lazy { GregorianCalendar() }
    private var formatChanged: Boolean = false
    /**
     * Computed once per presenter from the high 64 bits of a random UUID, cut down to the low 32
     * bits; every Mail this presenter builds gets the same id.
     */
    private val rand by lazy { UUID.randomUUID().mostSignificantBits.toInt() }
    private val textFormatting: TextFormattingPresenter =
        TextFormattingPresenter(scrollWrite.context, rcTextFormatting, textFormattingContainer, this)
    private var ccIsVisible = false
    private var bccIsVisible = false
    private var lastHeight: Int? = null
    private var attachmentsPending: Boolean = false
    /**
     * Built on first use, so the body row must already be bound; checkNotNull throws if
     * getBodyView still returns null then.
     */
    @get:JvmName("webEditorValue") private val webEditor by lazy { WebViewEditor(checkNotNull(getBodyView())) }

    init {
        lstWrite.setListener(this)

        val toPersons = arrayListOf<Person>()
        val ccPersons = arrayListOf<Person>()
        val bccPersons = arrayListOf<Person>()

        val attachmentsMail = mutableListOf<Attachment>()

        var subjectValue = ""
        var bodyValue = ""

        var isDraft = false
        var isEdit = false

        var mimeType: String? = null
        var htmlInline: String? = null

        val email = AccountManager.getCurrentEmail()
        val signature = AccountManager.getSignature(email)
        var senderEmail: String? = null
        // Reply modes set isEdit and get quoted HTML with inline images pulled out into
        // inlineAttachments; only FORWARD carries over regular attachments; DRAFT restores every
        // field as saved; any other mode takes the values passed into the constructor.
        when (type) {
            WriteActivity.ComposeMode.REPLY_ALL -> {
                mail!!
                subjectValue = "Re: " + mail.getSubjectClean()
                mimeType = mail.mimeType
                val info = imageInlineService.parseInlineImages(mail.getBodyToWrite())
                htmlInline = info.html
                inlineAttachments.addAll(info.attachments)
                toPersons.add(mail.sender)
                mail.to.forEach {
                    // The user's own address is skipped, so reply-all never copies the user back
                    // in; if folder is null nothing matches and nobody is skipped.
                    if (it.email != folder?.userEmail()) {
                        ccPersons.add(it)
                    }
                }
                mail.cc.forEach { if (it.email != folder?.userEmail()) ccPersons.add(it) }
                mail.bcc.forEach { if (it.email != folder?.userEmail()) bccPersons.add(it) }
                isEdit = true
            }

            WriteActivity.ComposeMode.REPLY -> {
                mail!!
                subjectValue = "Re: " + mail.getSubjectClean()
                mimeType = mail.mimeType
                val info = imageInlineService.parseInlineImages(mail.getBodyToWrite())
                htmlInline = info.html
                inlineAttachments.addAll(info.attachments)

                // When replying from the sent folder to a mail the user sent, the original
                // recipients are used instead of the sender (the user).
                if (folder?.getFolderType() == Folder.FolderType.SENT.value && mail.sender.email == folder.userEmail()) {
                    toPersons.addAll(mail.to)
                } else {
                    toPersons.add(mail.sender)
                }
                val person = Person(AccountManager.getCurrentEmail())
                // The current account is dropped only when other recipients remain. Example: to =
                // [a, current] gives size 2, so current is removed and [a] is left; a lone
                // [current] is kept. Removal depends on Person equality.
                if (toPersons.size > 1) {
                    toPersons.remove(person)
                }
                isEdit = true
            }

            WriteActivity.ComposeMode.FORWARD -> {
                mail!!
                subjectValue = "Enc: " + mail.getSubjectClean()
                mimeType = mail.mimeType
                attachmentsMail.addAll(mail.attachments.filter { !it.isInline() })
                val info = imageInlineService.parseInlineImages(mail.getBodyToWrite())
                htmlInline = info.html
                inlineAttachments.addAll(info.attachments)
                isEdit = true
            }

            WriteActivity.ComposeMode.DRAFT -> {
                senderEmail = draft?.sender?.email
                draft!!
                isDraft = true
                toPersons.addAll(draft.to)
                ccPersons.addAll(draft.cc)
                bccPersons.addAll(draft.bcc)
                subjectValue = draft.subject
                bodyValue = draft.body
                mimeType = draft.mimeType
                draft.attachments.forEach {
                    if (it.isInline()) {
                        inlineAttachments.add(it)
                    } else {
                        attachmentsMail.add(it)
                    }
                }
            }

            else -> {
                attachmentsMail.addAll(attachmentSend)
                toPersons.addAll(toPersonsSend)
                ccPersons.addAll(ccPersonsSend)
                bccPersons.addAll(bccPersonsSend)
                subjectValue = subjectSend
                bodyValue = bodySend
            }
        }
        // Switching accounts before the FROM row is built means AccountManager.getAccount() below
        // already returns the draft's sender account.
        if (senderEmail != null && senderEmail != AccountManager.getCurrentEmail()) {
            updateCurrentEmail(senderEmail)
        }

        // Rows go in this order: FROM, TO, optional CC, optional BCC, SUBJECT, each regular
        // attachment, BODY; insertAttachment and the fixed CC/BBC insert positions depend on it.
        lstWrite.getItemsWrite().add(ItemWrite(AccountManager.getAccount()))
        lstWrite.getItemsWrite().add(ItemWrite(toPersons, ItemWrite.Type.TO))
        if (ccPersons.isNotEmpty()) {
            lstWrite.getItemsWrite().add(ItemWrite(ccPersons, ItemWrite.Type.CC))
            ccIsVisible = true
        }
        if (bccPersons.isNotEmpty()) {
            lstWrite.getItemsWrite().add(ItemWrite(bccPersons, ItemWrite.Type.BCC))
            bccIsVisible = true
        }
        lstWrite.getItemsWrite().add(ItemWrite(subjectValue))
        attachmentsMail.filter { !it.isInline() }.forEach {
            lstWrite.getItemsWrite().add(ItemWrite(it))
        }

        // A draft body is reused as saved; other modes get HTML built from the body, the
        // signature, the source MIME type and the quoted inline-free HTML.
        val htmlBody =
            if (isDraft) HtmlManager.instance.writeMailDraft(bodyValue) else HtmlManager.instance
                .writeMail(bodyValue, signature, mimeType, htmlInline)
        lstWrite.getItemsWrite().add(ItemWrite(htmlBody ?: "", isEdit))
        lstWrite.refreshAll()

        // Shows the formatting toolbar only while the body web view has focus; nothing is attached
        // if the body row is not bound yet.
        getBodyView()?.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                textFormatting.setFormattingVisible(hasFocus)
            }
    }

    /**
     * Passes the new signature to the editor, which replaces it inside the body.
     */
    private fun setWebContent(content: String) {
        webEditor.changeSignature(content)
    }

    /**
     * Returns the first row of that type, or null when there is none.
     */
    private fun indexOfType(type: ItemWrite.Type): Int? {
        return lstWrite.getItemsWrite().indexOfFirst { it.type == type }.takeIf { it != -1 }
    }

    override fun onRetryClick() {
        flWeakReference.get()?.onCloseRequested()
    }

    /**
     * Rows are inserted just before BODY, so new files land after the existing attachments;
     * attachments with an inlineId get no row and are left out here.
     */
    fun insertAttachment(attachment: Attachment) {
        val indexPosition = indexOfType(ItemWrite.Type.BODY) ?: return
        if (attachment.inlineId == null) {
            lstWrite.getItemsWrite().add(indexPosition, ItemWrite(attachment))
            lstWrite.insertItem(indexPosition)
        }
    }

    /**
     * The image is tracked for sending even when it has no encoded path, in which case nothing
     * shows in the editor.
     */
    fun addInlineAttachment(attachment: Attachment) {
        inlineAttachments.add(attachment)
        val path = attachment.getEncodedPath()
        if (path != null) {
            webEditor.insertImage(path)
        }
    }

    /**
     * Finds the row by attachment equality; a click on an attachment that is not in the list does
     * nothing.
     */
    override fun onAttachmentClick(attachment: Attachment) {
        var foundIndex = -1
        for (index in lstWrite.getItemsWrite().indices) {
            val item = lstWrite.getItemsWrite().get(index)
            if (item.attachment == attachment) {
                foundIndex = index
                break
            }
        }
        if (foundIndex != -1) {
            // Remove from the data source first
            val removedItem = lstWrite.getItemsWrite().removeAt(foundIndex)

            // Outside draft mode the local file is deleted right away; a draft keeps the file and
            // records the attachment so the caller can handle it.
            if (type != WriteActivity.ComposeMode.DRAFT) {
                removedItem.attachment?.deleteFile()
            } else {
                removedAttachments.add(removedItem.attachment!!)
            }

            // Remove from the visual list
            lstWrite.removeItemAt(foundIndex)

            // Count taken after removal, minus one, as the upper bound of the rebind loop.
            val newCount = lstWrite.getItemsWrite().size - 1

            // Re-bind the removed position once for each item after it
            for (i in foundIndex until newCount) {
                lstWrite.rebindItem(foundIndex)
            }
        }
    }

    override fun onFocusStateChanged(hasFocus: Boolean) {
        if (hasFocus) {
            flWeakReference.get()?.onFormatShown()
        } else {
            flWeakReference.get()?.onFormatHidden()
        }
    }

    /**
     * Removes the CC row and returns true only when the row is shown and its controller has no
     * recipients; otherwise changes nothing and returns false.
     */
    override fun isRecipientPanelOpen(): Boolean {
        val idx = indexOfType(ItemWrite.Type.CC)
        if (ccIsVisible && idx != null) {
            val ccList = lstWrite.recipientCcController?.getRecipients() ?: emptyList()
            if (ccList.isEmpty()) {
                // Remove the empty CC row
                lstWrite.getItemsWrite().removeAt(idx)
                lstWrite.removeItemAt(idx)
                ccIsVisible = false
                return true
            }
        }
        return false
    }

    /**
     * Same check as isRecipientPanelOpen, applied to the BCC row and its controller.
     */
    override fun isAttachmentListVisible(): Boolean {
        val idx = indexOfType(ItemWrite.Type.BCC)
        if (bccIsVisible && idx != null) {
            val bccList = lstWrite.recipientBccController?.getRecipients() ?: emptyList()
            if (bccList.isEmpty()) {
                // Remove the empty BCC row
                lstWrite.getItemsWrite().removeAt(idx)
                lstWrite.removeItemAt(idx)
                bccIsVisible = false
                return true
            }
        }
        return false
    }

    /**
     * Reports whether the body had focus before focus is requested on it.
     */
    override fun dismissKeyboard(): Boolean {
        val hasFocus = getBodyView()?.isFocused ?: false
        getBodyView()?.requestFocus()
        return hasFocus
    }

    override fun onAvatarClick(view: View) {
        flWeakReference.get()?.onChangeFrom(view)
    }

    override fun onAttachFile() {
        flWeakReference.get()?.onAttachRequested()
    }

    /**
     * Turns the editor's reported formats into toolbar states so the buttons mirror the selection.
     */
    override fun onFormatsChanged(formats: List<FormatValue>) {
        val formatStates = FormatBuilder().build(formats)
        textFormatting.updateFormattingStates(formatStates)
    }

    override fun onFormatCancelled() {
        flWeakReference.get()?.onCcRequested()
    }

    /**
     * formatChanged stays true once set; it is only read through isFormatChanged.
     */
    override fun onFormatApplied(format: FormatValue) {
        formatChanged = true
        webEditor.format(format)
    }

    override fun onClearStyles() {
        formatChanged = true
        webEditor.removeFormat()
    }

    override fun onSelectImage() {
        flWeakReference.get()?.onSendRequested()
    }

    override fun onRecipientsEdited() {
        if (!bccIsVisible) {
            // Index 3 is the slot after FROM (0), TO (1) and CC (2); the row starts with an empty
            // recipient list.
            lstWrite.getItemsWrite().add(3, ItemWrite(arrayListOf(), ItemWrite.Type.BCC))
            lstWrite.insertItem(3)
            bccIsVisible = true
        }
    }

    override fun onRecipientsReset() {
        if (!ccIsVisible) {
            // Index 2 puts CC straight after FROM and TO.
            lstWrite.getItemsWrite().add(2, ItemWrite(arrayListOf(), ItemWrite.Type.CC))
            lstWrite.insertItem(2)
            ccIsVisible = true
        }
    }

    /**
     * Keeps the scroll position in line with body height changes. Example: last 400, now 460, diff
     * 60, so the view scrolls down 60. Shrink: last 500, now 450, diff -50 with scrollY 200, so it
     * scrolls up 50; with scrollY 30 it does not scroll. The first call only records a height.
     */
    override fun onComposeStateChanged(shouldScroll: Boolean) {
        val bodyView = checkNotNull(getBodyView())
        val currentHeight = bodyView.measuredHeight
        val prevHeight = lastHeight
        if (prevHeight == null || !shouldScroll) {
            // Nothing to compare against or no scroll requested, just store the value
        } else {
            val diff = currentHeight - prevHeight
            val currentScroll = scrollView.scrollY
            val isGrowth = diff > 0
            val isShrinkAndNeedScroll = diff < 0 && abs(diff) < currentScroll

            if (isGrowth || isShrinkAndNeedScroll) {
                // The scroll is posted to the body view's queue instead of running during the
                // current callback.
                bodyView.post {
                    scrollView.scrollBy(0, diff)
                }
            }
        }
        lastHeight = bodyView.height
    }

    /**
     * Checks the body only when a body row exists and there are no attachment rows; otherwise it
     * answers false at once. A null body also gives false.
     */
    fun checkAttachmentMention(callback: (Boolean) -> Unit) {
        val attachmentPosition = indexOfType(ItemWrite.Type.ATTACHMENT)
        val bodyPosition = indexOfType(ItemWrite.Type.BODY)
        val shouldCheck = attachmentPosition == null && bodyPosition != null
        if (!shouldCheck) {
            callback(false)
            return
        }

        fetchMailBody { bodyText ->
            if (bodyText == null) {
                callback(false)
                return@fetchMailBody
            }
            // Plain case-insensitive substring match, so a body containing an upper-case form of a
            // keyword still counts as a mention.
            val found = attachmentKeywords.any { bodyText.contains(it, ignoreCase = true) }
            callback(found)
        }
    }

    interface WriteMailListener {
        fun onAttachRequested()
        fun onDownloadFailed()
        fun onSendRequested()
        fun onCcRequested()
        fun onCloseRequested()
        fun onChangeFrom(view: View)
        fun onFormatShown()
        fun onFormatHidden()
    }

    // Returns null when the editor could not provide the HTML body
    private suspend fun getWriteMailBody(): String? =
        when (val result = getWebEditor().getHtml()) {
            is CallResult.SuccessResult -> result.data as String?
            is CallResult.ErrorResult -> {
                // The failure is logged and turned into null, which prepareMail and
                // checkAttachmentMention treat as no body.
                Logger.error(
                    "asyncGetWriteMailBody",
                    result.exception.message ?: "",
                    result.exception
                )
                null
            }
        }


    /**
     * Returns null when there is no BODY row or its view holder is not bound at that position.
     */
    fun getBodyView(): UOWebView? {
        return indexOfType(ItemWrite.Type.BODY)?.let { position ->
            (lstWrite.getItem(position) as WriteListLayout.WriteItemHolder?)?.bodyWebView
        }
    }

    /**
     * The callback gets null when the editor HTML could not be read, and otherwise the built Mail;
     * it runs on the main thread.
     */
    fun prepareMail(callback: (Mail?) -> Unit) {
        fetchMailBody { body ->
            if (body == null) {
                callback(null)
                return@fetchMailBody
            }
            callback(getMailItem(body))
        }
    }

    private fun getMailItem(body: String): Mail {
        // FROM and SUBJECT rows must exist; checkNotNull throws if either is missing.
        val fromIndex = checkNotNull(indexOfType(ItemWrite.Type.FROM))
        val person = lstWrite.getItemsWrite().get(fromIndex).from!!
        val subjectIndex = checkNotNull(indexOfType(ItemWrite.Type.SUBJECT))
        // The subject comes from the bound text field, not from the ItemWrite, and is empty when
        // that holder is not bound.
        val subjectValue =
            (lstWrite.getItem(subjectIndex) as WriteListLayout.WriteItemHolder?)?.subjectField?.text?.toString()
                ?: ""
        val date = DateFormat().formatUolDate(calendar)
        // Recipients come from the live recipient controllers; a missing controller counts as no
        // recipients.
        val toList = lstWrite.recipientToController?.getRecipients() ?: emptyList()
        val ccList = lstWrite.recipientCcController?.getRecipients() ?: emptyList()
        val bccList = lstWrite.recipientBccController?.getRecipients() ?: emptyList()
        // Attachment rows, then every tracked inline image; the has-attachments flag comes from
        // whether this combined list is empty.
        val attachmentList = lstWrite.getItemsWrite().filter { it.type.value == ItemWrite.Type.ATTACHMENT.value }
            .map { it.attachment!! }.toMutableList()
        attachmentList.addAll(inlineAttachments)
        return Mail(
            rand,
            person.asPerson(),
            toList,
            subjectValue,
            attachmentList.isNotEmpty(),
            false, false, false, true,
            date,
            false,
            false,
            body,
            MimeTypeMail.HTML.value,
            ccList,
            bccList,
            attachmentList,
            null, null
        )
    }

    /**
     * The coroutine starts on Dispatchers.Main, so the suspend read and the callback both happen
     * on the main thread.
     */
    private fun fetchMailBody(callback: (String?) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            val body = getWriteMailBody()
            callback(body)
        }
    }

    /**
     * Totals the live recipients across the three controllers, counting a missing controller as
     * zero.
     */
    fun getRecipientCount(): Int {
        val toCount = lstWrite.recipientToController?.getRecipients()?.size ?: 0
        val ccCount = lstWrite.recipientCcController?.getRecipients()?.size ?: 0
        val bccCount = lstWrite.recipientBccController?.getRecipients()?.size ?: 0
        return toCount + ccCount + bccCount
    }

    /**
     * Returns the backing list itself, so it reflects removals made after this call.
     */
    fun getRemovedAttachments(): List<Attachment> {
        return removedAttachments
    }

    fun isFormatChanged(): Boolean = formatChanged

    /**
     * Does nothing if the email is already current, or if either the FROM row or a matching
     * account cannot be found.
     */
    fun selectAccount(accounts: Array<Account>, email: String) {
        if (email == AccountManager.getCurrentEmail()) {
            Logger.info("WRITE_MAIL", "$email is current")
            return
        }

        val index = indexOfType(ItemWrite.Type.FROM)
        val account = accounts.find { it.email == email }

        if (index != null && account != null) {
            // The FROM row is replaced and rebound before the account switch, and the signature in
            // the body is swapped last.
            lstWrite.getItemsWrite()[index] = ItemWrite(account)
            lstWrite.rebindItem(index)
            updateCurrentEmail(email)
            setWebContent(AccountManager.getSignature(email))
        }
    }

    /**
     * Changes the account in AccountManager and posts AccountChangedEvent on the default EventBus.
     */
    private fun updateCurrentEmail(email: String) {
        AccountManager.switchAccount(email)
        EventBus.getDefault().post(AccountChangedEvent())
    }

    /**
     * Attachments whose inlineId is null or empty are handled; for each, a cached temp file with
     * content is used at once, and only the rest are downloaded.
     */
    fun uploadAttachments(
        folder: Folder,
        mailAccess: MailAccess,
        attachments: List<Attachment>,
        disposable: CompositeDisposable
    ) {
        val filteredList = attachments.filter { it.inlineId.isNullOrEmpty() }
        val missingAttachments = mutableListOf<Attachment>()
        val presenter = this@WriteMailPresenter

        // 1. Check local cache (Synchronous)
        filteredList.forEach { att ->
            val attachmentId = att.generateId(folder, mailAccess)
            val localFile = AttachmentFileCallback.getTempFile(attachmentId)

            // Zero length also covers a temp file that does not exist, since File.length() returns
            // 0 then.
            if (localFile.length() > 0) {
                att.path = localFile.absolutePath
                presenter.updateAttachmentState(att)
            } else {
                missingAttachments.add(att)
            }
        }

        // 2. Fetch missing attachments (Async)
        missingAttachments.forEach { att ->
            val attachmentId = att.generateId(folder, mailAccess)

            val request = UOMailAttachmentRequest.instanceAsObservable(
                folder, mailAccess, att, attachmentId
            )

            // The row shows loading on subscribe, gets the file path on success, and shows retry
            // on error after the listener is told the download failed.
            val subscription = request
                .doOnSubscribe {
                    presenter.updateAttachmentState(att, true)
                }
                .subscribe(
                    { downloadedFile ->
                        Logger.debug(
                            "remoteAttachments", "Remote attachment downloaded: [${
                                downloadedFile.absolutePath
                            }]"
                        )
                        att.path = downloadedFile.absolutePath
                        presenter.updateAttachmentState(att)
                    },
                    { error ->
                        flWeakReference.get()?.onDownloadFailed()
                        presenter.updateAttachmentState(att, showRetry = true)
                    }
                )

            // Each subscription goes into the caller's CompositeDisposable, which decides when
            // downloads are cancelled.
            disposable.add(subscription)
        }
    }

    /**
     * Rows are matched by filename, so with duplicate names only the first row is updated; the
     * fresh ItemWrite resets both flags, so a call without arguments clears loading and retry.
     */
    fun updateAttachmentState(attachment: Attachment, loading: Boolean = false, showRetry: Boolean = false) {
        val index = lstWrite.getItemsWrite().indexOfFirst {
            it.attachment?.filename == attachment.filename
        }

        if (index >= 0) {
            val updatedItem = ItemWrite(attachment).apply {
                this.isLoading = loading
                this.showRetry = showRetry
            }

            // Replace the item in the data source
            lstWrite.getItemsWrite()[index] = updatedItem

            // Notify the UI to update
            lstWrite.rebindItem(index)
        }

        // Run even when no row matched, so the pending flag always reflects the current list.
        updateAttachmentsPending()
    }

    // Pending while any attachment item has no local path yet
    private fun updateAttachmentsPending() {
        attachmentsPending = lstWrite.getItemsWrite()
            .filter { it.type == ItemWrite.Type.ATTACHMENT }
            .any { it.attachment?.path == null }
    }

    /**
     * Sends back through uploadAttachments only the rows that are showing retry.
     */
    fun retryFailedUploads(
        folder: Folder,
        mailAccess: MailAccess,
        disposable: CompositeDisposable
    ) {
        val retryList = lstWrite.getItemsWrite()
            .filter { it.attachment != null && it.showRetry }
            .mapNotNull { it.attachment }
        uploadAttachments(folder, mailAccess, retryList, disposable)
    }

    /**
     * Adds up the size of every attachment row; inline images have no row and are not counted.
     */
    fun getAttachmentsSize(): Long =
        lstWrite.getItemsWrite()
            .filter { isAttachmentItem(it) }
            .map { it.attachment!! }
            .sumOf { it.size }

    private fun isAttachmentItem(item: ItemWrite): Boolean =
        item.type.value == ItemWrite.Type.ATTACHMENT.value

    private fun getWebEditor(): WebViewEditor = webEditor
    fun getAttachmentsPending(): Boolean {
        return attachmentsPending
    }

    companion object
}
