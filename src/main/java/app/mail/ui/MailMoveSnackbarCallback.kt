/*
 * Holds back a mail move behind an undo snackbar, telling the listener when the snackbar is shown
 * and when it goes away. On a dismissal not caused by the action button, cancels the work under
 * workerRequestId and enqueues a move with no delay from folderFrom to folderTo for currentEmail.
 */
package app.mail.ui

import androidx.work.WorkManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.worker.MailMoveWorker
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import java.util.UUID

internal class MailMoveSnackbarCallback(
    private val mails: List<MailPreview>,
    private val folderFrom: Folder,
    private val folderTo: Folder,
    private val workerRequestId: UUID,
    private val currentEmail: String,
    listener: MoveListener
) : Snackbar.Callback() {

    interface MoveListener {
        fun onMoveStart()
        fun onMoveComplete()
    }

    /**
     * Weak so this callback does not keep the listener alive. A collected listener is skipped.
     */
    private val listener = WeakReference(listener)

    override fun onShown(sb: Snackbar?) {
        listener.get()?.onMoveStart()
        super.onShown(sb)
    }

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        when (event) {
            DISMISS_EVENT_ACTION -> {
                // the move was undone, so it is no longer pending
                listener.get()?.onMoveComplete()
            }

            else -> {
                // Start fires when the snackbar is shown; complete fires here. The move itself is
                // handed off below and is not awaited.
                listener.get()?.onMoveComplete()

                val workRequest = MailMoveWorker.buildRequest(
                    currentEmail,
                    mails,
                    folderTo,
                    folderFrom,
                    delaySeconds = 0
                )
                val workManager = WorkManager.getInstance(AppMail.context)
                // Cancelling first stops the work under workerRequestId if it has not yet
                // finished, and then the immediate request is enqueued.
                workManager.cancelWorkById(workerRequestId)
                workManager.enqueue(workRequest)
            }
        }

        // super.onDismissed runs for both outcomes.
        super.onDismissed(snackbar, event)
    }

}
