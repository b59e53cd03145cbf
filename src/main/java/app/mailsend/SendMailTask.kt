package app.mailsend

import app.events.OutboxRemoveEvent
import app.events.SendingStateEvent
import app.mail.list.MailListDependency
import mail.mapping.MailSendMapper
import android.os.Handler
import android.os.Looper
import app.mail.log.AppLog
import org.greenrobot.eventbus.EventBus
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailSendRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailSendRequest.Errors
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.appmail.worker.SaveDraftWorker
import java.lang.ref.WeakReference
import obdevan.ErrorNotifier

@Suppress("NAME_SHADOWING")
class SendMailTask(id: Long, listener: ErrorNotifier, onFinish: (task: CountedTask) -> Unit) :
    CountedTask(id, onFinish), UOMailSendRequest.Listener {

    private var sending = false
    /**
     * Held weakly, so the task does not keep the listener alive. Once it is collected, errors go
     * unreported.
     */
    private val listener = WeakReference(listener)
    private var validFolder = true
    private val handler = Handler(Looper.getMainLooper())

    @Synchronized
    private fun discardSend(mailSendId: Long) {
        AppMail.db.mailSendDao().get(mailSendId)?.let {
            removeSendData(it)
            EventBus.getDefault().post(OutboxRemoveEvent(mailSendId))
        }
    }

    private fun isWithoutConnection(error: Error): Boolean {
        return error.code == "WITHOUT_CONNECTION"
    }

    private fun notifyListener(draftId: Long?, mailSendId: Long, errors: Errors?) {
        var draftId = draftId
        val mailSend = AppMail.db.mailSendDao().get(mailSendId) ?: return
        val alertAnimated: Boolean
        // With no draft id from the error, the draft is looked up from the mail and passed to
        // SaveDraftWorker, and the alert is not animated.
        if (draftId == null) {
            draftId = MailListDependency.findPendingSend(mailSend)?.id
            draftId?.also { SaveDraftWorker.enqueueSave(it, AppMail.context) }
            alertAnimated = false
        } else {
            alertAnimated = true
        }
        // The draft is removed even when no id was found. Only a found id reaches the listener.
        MailListDependency.cancelSend(mailSendId)
        draftId?.let { listener.get()?.notifyError(mailSend.email, it, errors, alertAnimated) }
    }

    private fun removeSendData(mailSend: MailSend) {
        mailSend.removeMailFromFiles()
        AppMail.apply {
            db.mailSendDao().remove(mailSend)
            mailSend.reference?.also { db.referenceDao().remove(it) }
        }
    }

    private fun scheduleRetry() {
        // Posts to the main looper, so a retried run and its send body execute on the main thread
        // after 30 000 ms.
        handler.postDelayed({ scheduleRetry(this) }, 30000L)
    }

    private fun checkFolder(mailSend: MailSend) {
        val folder = mailSend.reference?.folder

        validFolder = !mutableListOf(
            Folder.folderOutbox().folderName, Folder.folderStarred()
                .folderName, Folder.folderUnread().folderName
        ).contains(folder)
    }

    @Synchronized
    override fun isExecuting(): Boolean {
        AppLog.debug(
            "SendMailManager::inExecution",
            "Task id[$id] attempts[$attempts] isSending[$sending]"
        )
        return sending
    }
    
    override fun cancel() = with(thread) {
        interrupt()
        setSending(false)
        UORequisitionCollection.instance.cancel(this@SendMailTask)
    }

    fun finish() {
        AppLog.info(
            "SendMailManager::finish",
            "Finishing task with id[$id], attempts[$attempts]"
        )
        onFinish(this@SendMailTask)
    }

    @Synchronized
    fun setSending(sending: Boolean) {
        this.sending = sending
        AppLog.debug(
            "SendMailManager::inExecution",
            "Task id[$id] attempts[$attempts] isSending[$sending]"
        )
        // Only the start of sending posts an event. Clearing the flag posts nothing.
        if (sending) {
            EventBus.getDefault().post(SendingStateEvent(id, sending))
        }
    }

    override fun onMailSendError(mailSendId: Long, error: Error) {
        AppLog.error(
            "SendMailTask::onMailSendError",
            "Error to send mail with id $mailSendId with code: ${error.code}"
        )
        // Codes that match an Errors name are final: the listener is notified and there is no
        // retry.
        val errors = Errors.values().firstOrNull { it.name == error.code }

        when {
            errors != null -> {
                notifyListener(error.draftUid, mailSendId, errors)
                finish()
            }
            // Set by checkFolder before the send. Mail referenced from the outbox, starred or
            // unread folder is dropped instead of retried.
            !validFolder -> {
                AppLog.error(
                    "SendMailManager::onMailSendError",
                    "Task with id[$mailSendId] has a invalid folder"
                )

                discardSend(mailSendId)
                finish()
            }
            // Checked before the attempt limit, so a lost connection retries every 30 s without a
            // cap.
            isWithoutConnection(error) -> {
                scheduleRetry()
            }
            // run increments attempts before sending, so this allows three sends in all.
            attempts < 3 -> {
                scheduleRetry()
            }
            else -> {
                notifyListener(null, mailSendId, null)
                finish()
            }
        }
    }

    /**
     * Posts the outbox removal event even when no stored record is found.
     */
    override fun onMailSendSuccess(mailSendId: Long) {
        AppMail.db.mailSendDao().get(mailSendId)?.also {
            it.mail?.also { mail ->
                if (mail.hasAttachment) {
                    mail.deleteAllAttachmentFiles()
                }
            }

            removeSendData(it)
        }

        EventBus.getDefault().post(OutboxRemoveEvent(mailSendId))
        AppLog.info("SendMailTask::onMailSendSuccess", "Success send mail with id $mailSendId")
        finish()
    }

    /**
     * Each run counts as an attempt before sending. Calling Thread.run executes the body
     * synchronously on the caller's thread, so the same lazily built Thread can be reused for
     * every retry.
     */
    override fun run() {
        AppLog.info("SendMailManager::run", "Running task id[$id] attempts[$attempts]")
        incrementAttempts()
        setSending(true)

        // Runs the send body on the calling thread
        thread.run()
    }

    companion object {
        private fun scheduleRetry(task: SendMailTask) {
            task.run()
        }

        private fun createThread(id: Long, task: SendMailTask) = Thread {
            val mailSend = AppMail.db.mailSendDao().get(id)
            // A missing record ends the task without a send or an error callback.
            if (mailSend?.id == null) {
                task.finish()
                return@Thread
            }

            task.checkFolder(mailSend)
            val uoMailSend = MailSendMapper.fromMailDraft(mailSend)
            if (uoMailSend != null) {
                AppLog.info("SendMailTask::task", "Sending mail with id ${mailSend.id}")
                mailSend.run { UOMailSendRequest(email, this.id!!, uoMailSend, remoteUid ?: -1L, task).enqueue() }
            } else {
                // An unmappable mail goes through the same error handling as a failed request.
                task.onMailSendError(mailSend.id!!, Error("Error to parse mail", "UNKNOWN_ERROR"))
            }
        }
    }

    /**
     * Lazy, so it is built once, after id is set, and shared by all retries.
     */
    private val thread by lazy { createThread(id, this) }

}
