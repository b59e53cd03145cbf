/*
 * Holds back a mail deletion behind an undo snackbar. The listener hears start when the snackbar
 * shows and complete when it goes away. Unless the action button dismissed it, the work with
 * workerRequestId is cancelled and a delete request with no delay is enqueued for the same
 * account, mails and folder.
 */
package app.mail.ui

import androidx.work.WorkManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.worker.MailDeleteWorker
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import java.util.UUID

internal class MailDeleteSnackbarCallback(
    private val currentAccount: String,
    private val mails: List<MailPreview>,
    private val folderFrom: Folder,
    listener: DeleteListener,
    private val workerRequestId: UUID,
) : Snackbar.Callback() {

    interface DeleteListener {
        fun onDeleteStart()
        fun onDeleteComplete()
    }

    /**
     * Held weakly so this callback does not keep the listener alive. Calls are skipped once the
     * listener is gone.
     */
    private val listener = WeakReference(listener)

    override fun onShown(sb: Snackbar?) {
        listener.get()?.onDeleteStart()
        super.onShown(sb)
    }

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        when (event) {
            DISMISS_EVENT_ACTION -> {
                // the delete was undone, so it is no longer pending
                listener.get()?.onDeleteComplete()
                // Returning here skips building and enqueuing the delete work.
                return super.onDismissed(snackbar, event)
            }

            else -> {
                // Start fires when the snackbar is shown; complete fires on any dismissal
                // other than the action button, before the work is enqueued.
                listener.get()?.onDeleteComplete()
            }
        }

        val workRequest = MailDeleteWorker.buildRequest(
            currentAccount, mails, folderFrom, delaySeconds = 0
        )
        val workManager = WorkManager.getInstance(AppMail.context)
        workManager.cancelWorkById(workerRequestId)
        workManager.enqueue(workRequest)
        super.onDismissed(snackbar, event)
    }
}
