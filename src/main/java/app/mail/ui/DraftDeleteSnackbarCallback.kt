/*
 * When the undo snackbar is dismissed other than by its action and the items came from the draft
 * folder, deletes them locally and asks the server to delete remote copies in one request. Outbox
 * items and undone actions trigger nothing here.
 */
package app.mail.ui

import android.content.Context
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.access.MailAccessImpl
import br.com.obnelia.appmail.requests.retrofit.UOMailDeleteRequest
import com.google.android.material.snackbar.Snackbar
import obdevan.ErrorNotificationHelper

internal class DraftDeleteSnackbarCallback(
    private val items: List<MailActionController.UndoItem>,
    private val folderFrom: Folder
) : Snackbar.Callback() {
    private fun deleteDrafts(context: Context, items: List<MailActionController.UndoItem>) {
        val removeList = mutableListOf<MailAccess>()

        items.forEach {
            val mailPreview = it.mailPreview
            if (mailPreview is Mail) {
                mailPreview.deleteAllAttachmentFiles()
            }

            val localId = it.localId
            // An item with a local id is a stored draft: its files and database row are removed,
            // and only a positive remote uid adds a server delete. Items without a local id go to
            // the server list unchanged.
            if (localId != null) {
                val draft = AppMail.db.mailDraftDao().get(localId)
                if (draft != null) {
                    draft.removeMailFromFiles()
                    AppMail.db.mailDraftDao().remove(draft)

                    val remoteUid = draft.remoteUid?.toLong()
                    if (remoteUid != null && remoteUid > 0) {
                        removeList.add(MailAccessImpl(remoteUid.toInt(), mailPreview.sender))
                    }
                }

                // The error notification for this sender and local id is cancelled even when no
                // stored draft was found.
                val from = mailPreview.sender.email
                ErrorNotificationHelper().cancelErrorNotification(context, from, localId)
            } else {
                removeList.add(mailPreview)
            }
        }

        if (removeList.isNotEmpty()) {
            UOMailDeleteRequest(removeList, Folder.folderDraft()).enqueue()
        }
    }

    override fun onDismissed(snackbar: Snackbar?, event: Int) {
        when (event) {
            DISMISS_EVENT_ACTION -> {
                // nothing to do when the action was pressed
            }

            else -> {
                // With no snackbar there is no context, so the method returns before deleting
                // anything and before super.onDismissed runs.
                val context = snackbar?.context ?: return
                if (folderFrom.isDraft()) {
                    deleteDrafts(context, items)
                } else if (folderFrom.isOutbox()) {
                    // outbox items are not removed here
                }
            }
        }

        super.onDismissed(snackbar, event)
    }
}
