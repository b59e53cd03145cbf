/*
 * Shows undo snackbars for moving and deleting mail previews, and enqueues the matching
 * WorkManager job as soon as the snackbar appears. Undo therefore works by cancelling that job by
 * id and handing the affected items back to the Listener2. showMoveSnackbar and showDeleteSnackbar
 * each build the snackbar, attach the callbacks and show it. The move and delete callbacks receive
 * this controller and report through the start and complete methods, which adjust the two counters
 * read by hasPendingOperations. The listener is held weakly, so a collected listener only loses
 * the restore step.
 */
package app.mail.ui

import android.view.View
import androidx.core.content.ContextCompat
import app.account.AccountManager
import androidx.work.WorkManager
import androidx.work.WorkRequest
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.worker.MailDeleteWorker
import br.com.obnelia.appmail.worker.MailMoveWorker
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

/**
 * Controller for mail move and delete actions with undo support.
 * Tracks how many move and delete operations are still pending.
 */
class MailActionController(
    listener: Listener2
) : MailMoveSnackbarCallback.MoveListener, MailDeleteSnackbarCallback.DeleteListener {

    interface Listener2 {
        /**
         * @param mails undo items with a valid index
         * @param removedFromOriginal flag passed through from the snackbar call
         */
        fun restoreItems(mails: List<UndoItem>, removedFromOriginal: Boolean)
    }

    /**
     * Index is the position an item is restored to; a negative index marks an item with no
     * position, which both undo handlers drop, e.g. items at -1 and 4 give a restore list holding
     * only the one at 4.
     */
    data class UndoItem(val index: Int, val mailPreview: MailPreview, val localId: Long?) {
        fun isValidIndex(): Boolean = index >= 0
    }

    /**
     * Weak so the controller does not keep the listener alive; if it has been collected, undo
     * still cancels the job but restores nothing.
     */
    private val listenerRef = WeakReference(listener)

    /**
     * Raised by start calls and lowered by complete calls from the snackbar callbacks that were
     * given this controller; nothing clamps them at zero.
     */
    private var pendingMoves = 0
    private var pendingDeletes = 0

    override fun onMoveStart() {
        pendingMoves++
    }

    override fun onDeleteStart() {
        pendingDeletes++
    }

    override fun onMoveComplete() {
        pendingMoves--
    }

    override fun onDeleteComplete() {
        pendingDeletes--
    }

    /**
     * True while either counter is positive, e.g. one move started and not yet completed leaves
     * pendingMoves at 1 and returns true even with no deletes.
     */
    fun hasPendingOperations(): Boolean = pendingMoves > 0 || pendingDeletes > 0

    fun showMoveSnackbar(
        view: View,
        folderFrom: Folder,
        folderTo: Folder,
        items: List<UndoItem>,
        removedFromOriginal: Boolean,
        readMode: SearchContactMode
    ): Snackbar {
        // The move job is enqueued before the user can undo, so undo relies on cancelling it by
        // id.
        val account = AccountManager.getCurrentEmail()
        val previews = items.map { it.mailPreview }
        val moveRequest = enqueueMove(folderTo, folderFrom, previews, account)

        val context = view.context
        // Quantity and first format argument are both the item count, e.g. 3 items select the
        // plural form for 3 and format it with 3 and the target folder's display name.
        val message = context.resources.getQuantityString(
            R.plurals.snackbar_message_move,
            items.size,
            items.size,
            folderTo.displayName()
        )

        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
            setBackgroundTint(ContextCompat.getColor(context, R.color.primary))
            setAction(context.getString(R.string.snackbar_undo_message), { v ->
                onUndoMoveClicked(items, removedFromOriginal, moveRequest, v)
            })
            // Gets the job id and this controller as listener, which is how onMoveStart and
            // onMoveComplete reach the pending counters.
            addCallback(MailMoveSnackbarCallback(previews, folderFrom, folderTo, moveRequest.id, account, this@MailActionController))
            addCallback(ActionSnackbarCallback(previews, folderFrom, readMode))
        }
        snackbar.show()
        return snackbar
    }

    fun showDeleteSnackbar(
        view: View,
        folder: Folder,
        items: List<UndoItem>,
        removedFromOriginal: Boolean,
        readMode: SearchContactMode
    ): Snackbar {
        val previews = items.map { it.mailPreview }
        val context = view.context

        var deleteRequest: WorkRequest? = null
        // Outbox and draft folders enqueue no job, so deleteRequest stays null and undo only
        // restores the items; other folders enqueue the delete at once under the account's email.
        val baseCallback = if (folder.isOutboxOrDraft()) {
            DraftDeleteSnackbarCallback(items, folder)
        } else {
            val account = AccountManager.getAccount().email
            deleteRequest = enqueueDelete(folder, previews, account)
            MailDeleteSnackbarCallback(account, previews, folder, this, deleteRequest.id)
        }

        val message = context.resources.getQuantityString(
            R.plurals.snackbar_message_delete,
            items.size,
            items.size
        )

        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
            setBackgroundTint(ContextCompat.getColor(context, R.color.primary))
            // The lambda reads deleteRequest after the branch above has set it, so undo sees the
            // enqueued job, or null for outbox and drafts.
            setAction(context.getString(R.string.snackbar_undo_message), { v ->
                onUndoDeleteClicked(deleteRequest, items, removedFromOriginal, v)
            })
            addCallback(baseCallback)
            addCallback(ActionSnackbarCallback(previews, folder, readMode))
        }
        snackbar.show()
        return snackbar
    }

    private fun enqueueMove(folderTo: Folder, folderFrom: Folder, mails: List<MailPreview>, account: String): WorkRequest {
        // When moving out of the starred or unread folder, the worker gets the inbox as the source
        // folder, e.g. moving from unread passes the inbox as origin; any other source is passed
        // as is.
        val folder = if (folderFrom.isStarred() || folderFrom.isUnread()) {
            Folder.folderInbox()
        } else {
            folderFrom
        }
        val workItem = MailMoveWorker.buildRequest(account, mails, folderTo, folder)
        WorkManager.getInstance(AppMail.context).enqueue(workItem)
        return workItem
    }

    private fun enqueueDelete(folder: Folder, mails: List<MailPreview>, account: String): WorkRequest {
        val workItem = MailDeleteWorker.buildRequest(account, mails, folder)
        WorkManager.getInstance(AppMail.context).enqueue(workItem)
        return workItem
    }

    private fun onUndoMoveClicked(items: List<UndoItem>, removedFromOriginal: Boolean, request: WorkRequest, v: View) {
        // Restores the items first and then cancels the job; if the job has already finished, the
        // cancel has no effect but the items are restored anyway.
        listenerRef.get()?.restoreItems(items.filter { it.isValidIndex() }, removedFromOriginal)
        WorkManager.getInstance(AppMail.context).cancelWorkById(request.id)
    }

    private fun onUndoDeleteClicked(request: WorkRequest?, items: List<UndoItem>, removedFromOriginal: Boolean, v: View) {
        // Cancels before restoring, and skips the cancel when no job was enqueued, as for outbox
        // or draft folders.
        request?.id?.let { WorkManager.getInstance(AppMail.context).cancelWorkById(it) }
        listenerRef.get()?.restoreItems(items.filter { it.isValidIndex() }, removedFromOriginal)
    }
}
