package app.mail.ui

import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.core.content.ContextCompat
import android.content.Context
import android.content.Intent
import android.view.View
import app.mail.analytics.Screen
import app.mail.log.AppLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.worker.MailSendStarterWorker
import br.com.obnelia.appmail.worker.SaveDraftWorker
import com.google.android.material.snackbar.Snackbar
import event.MailEvent
import event.MailListEvent
import event.ReadingEvent
import java.io.Serializable
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.ThreadMode
import app.mail.list.MailListDependency

/**
 * Shows a snackbar that can undo a just-queued send. The screen is held weakly, so this handler
 * does not keep it alive.
 */
class UndoSendHandler(
    listener: ViewProvider,
    private val sendMailManager: MailListDependency,
    private val callback: NetworkStatusSnackbar? = null
) {
    
    private val listenerRef = WeakReference(listener)
    private var undoSnackbar: Snackbar? = null
    
    fun register() {
        EventBus.getDefault().register(this)
    }
    
    fun unregister() {
        EventBus.getDefault().unregister(this)
    }
    
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ReadingEvent) {
        // The reading screen reopens the draft as a reply; the mail list passes false.
        showUndoSnackbar(event, true)
    }
    
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: MailListEvent) {
        showUndoSnackbar(event, false)
    }
    
    private fun resolveListType(event: MailEvent): Screen {
        return if (event is ReadingEvent) {
            Screen.LEITURA
        } else {
            Screen.LISTA_DE_EMAILS
        }
    }
    
    private fun openDraft(id: Long, context: Context, reply: Boolean) {
        val mailDraft = AppMail.db.mailDraftDao()[id]
        if (mailDraft == null) {
            AppLog.warn("openDraft", "Not found mail in draft to edit")
            return
        }
        
        val intent = Intent(context, WriteActivity::class.java).apply {
            putExtra("type", WriteActivity.ComposeMode.DRAFT)
            if (reply) {
                putExtra("mail_reply_uid", mailDraft.getReference()?.uid as Serializable?)
            }
            putExtra("mail_draft_id", id)
        }
        context.startActivity(intent)
    }
    
    private fun showUndoSnackbar(event: MailEvent, reply: Boolean) {
        // Nothing is shown if the screen is gone or it gives no anchor for this event.
        val listener = listenerRef.get() ?: return
        val view = listener.getAnchorView(event) ?: return
        
        undoSnackbar?.dismiss()
        
        // The send request is queued as soon as the snackbar is built. Undo must find the pending
        // send and cancel it while the snackbar is up.
        val workItem = MailSendStarterWorker.buildRequest(event.id)
        WorkManager.getInstance(view.context).enqueue(workItem)
        
        val snackbar = Snackbar.make(view, 2132017413, Snackbar.LENGTH_LONG).apply {
            setBackgroundTint(ContextCompat.getColor(view.context, 2131099808))
            setAction(2132017395) { undoSend(event, this@UndoSendHandler, this, reply, view, it) }
            addCallback(UndoSendCallback(view, this@UndoSendHandler, workItem, event))
        }
        this.undoSnackbar = snackbar
        snackbar.show()
    }
    
    private class UndoSendCallback(
        private val view: View,
        private val handler: UndoSendHandler,
        private val work: WorkRequest,
        private val event: MailEvent
    ) : Snackbar.Callback() {
        
        /**
         * Runs on every dismissal, whatever dismissEvent says, including after the undo action. It
         * drops the request queued in showUndoSnackbar, queues a new one for the same mail id,
         * then asks the status snackbar, if any, to check again.
         */
        override fun onDismissed(transientBottomBar: Snackbar?, dismissEvent: Int) {
            val instance = WorkManager.getInstance(view.context)
            instance.cancelWorkById(work.id)
            instance.enqueue(MailSendStarterWorker.buildRequest(event.id, 0L))
            handler.callback?.scheduleStatusCheck()
        }
    }
    
    interface ViewProvider {
        fun getAnchorView(event: MailEvent): View?
    }
    
    companion object {
        private fun undoSend(event: MailEvent, handler: UndoSendHandler, snackbar: Snackbar, reply: Boolean, view: View, view2: View) {
            // Nothing to undo once the send row is gone.
            val mailSend = AppMail.db.mailSendDao()[event.id] ?: return
            val mailDraft = handler.sendMailManager.findPendingSend(mailSend)
            // The draft is reopened only when a pending send is found, but the send is cancelled
            // by id either way.
            if (mailDraft != null) {
                AppMail.metrics.trackEvent(handler.resolveListType(event), "desfazer_envio")
                handler.openDraft(mailDraft.id, snackbar.context, reply)
                SaveDraftWorker.enqueueSave(mailDraft.id, view.context)
            }
            val id = mailSend.id
            if (id != null) {
                handler.sendMailManager.cancelSend(id.toLong())
            }
        }
    }
}
