/*
 * Callbacks from the mail list up to its host, which ItemBoxAdapter holds only through a
 * WeakReference. They cover row taps and stars, the selection count against the list's total,
 * folder loads and subfolder opening, list reloads, the new-feature answer and dialogs handed up
 * for showing.
 */
package app.mail.folders

import androidx.fragment.app.DialogFragment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MailPreview

/** The host of a mail list (BoxActivity): told of taps and selection changes in the list rows. */
interface FolderActionListener {
    fun onMailPreviewClick(mailPreview: MailPreview)
    fun onMailOpened(localId: Long, itemContent: Mail)
    fun onStarClick(mailPreview: MailPreview)
    fun onNewFeatureAnswer(answer: Boolean)
    fun onSelectionCountChanged(count: Int, total: Int)
    fun setSelectionMode(enabled: Boolean, shouldRefreshPresenter: Boolean)
    fun onFolderLoaded(folder: Folder)
    fun onSubfolderOpen(folder: Folder)
    fun reloadMailList()
    /** The newsletter channels row hands over the dialog to show. */
    fun showNewsletterDialog(dialog: DialogFragment)
}
