package app.mail.list

import androidx.work.WorkManager
import app.mail.events.OutboxRemoveEvent
import app.worker.SendMailWorker
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.worker.MailSendStarterWorker
import org.greenrobot.eventbus.EventBus

/** The send queue facade over [SendMailWorker]: starts, watches and cancels the outbox sends. */
class MailListDependency(private val worker: SendMailWorker) {

    init {
        current = this
    }

    /** Queues the stored outbox row [id] on the send worker. */
    fun startSending(id: Long) = worker.enqueueMail(id)

    fun enqueue(id: Long) = startSending(id)

    /** Sends at once, or after the undo delay of [MailSendStarterWorker] when [undoable]. */
    fun sendMail(id: Long, undoable: Boolean) {
        if (undoable) {
            WorkManager.getInstance(AppMail.context).enqueue(MailSendStarterWorker.buildRequest(id))
        } else {
            startSending(id)
        }
    }

    fun isSending(id: Long): Boolean = worker.runningTaskIds.contains(id)

    /** Cancels every running send and empties the queue (sign-out). */
    fun clear() = worker.cancelAll()

    companion object {
        @Volatile
        private var current: MailListDependency? = null

        /**
         * Turns a pending send back into a local draft (its mail, reference and remote uid) and
         * returns the stored draft, or null when the send has no readable mail.
         */
        fun findPendingSend(mailSend: MailSend): MailDraft? {
            val mail = mailSend.mail ?: return null
            val draft = MailDraft(mailSend.email, mail, mailSend.reference)
            draft.remoteUid = mailSend.remoteUid
            val id = AppMail.db.mailDraftDao().add(draft) ?: return null
            return AppMail.db.mailDraftDao().get(id)
        }

        /** Stops the send [id] if it is queued and removes its outbox row and mail file. */
        fun cancelSend(id: Long) {
            current?.worker?.let { worker ->
                worker.queue.filter { it.id == id }.forEach { it.cancel() }
                worker.unregister(id)
                worker.runningTaskIds.remove(id)
            }
            AppMail.db.mailSendDao().get(id)?.let {
                it.removeMailFromFiles()
                AppMail.db.mailSendDao().remove(it)
                EventBus.getDefault().post(OutboxRemoveEvent(id))
            }
        }
    }
}
