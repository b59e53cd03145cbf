/*
 * Connects a UI listener to attachment downloads. It reads stored download records through the
 * database DAO, starts downloads through a manager resolved from Koin, and passes success and
 * failure events from EventBus back to the listener on the main thread. Results reach the listener
 * only between register() and unregister(). removeDownload and saveAttachment also post events
 * that any other subscriber can see.
 */
package app.mail.ui

import app.mail.download.AttachmentDownloadManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.AttachmentDownload
import br.com.obnelia.appmail.model.Attachment
import event.DownloadBeginEvent
import event.DownloadFailEvent
import event.DownloadRemoveEvent
import event.DownloadSuccessEvent
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.component.KoinComponent

class AttachmentDownloadHandler(
    listener: DownloadListener
) : KoinComponent {
    
    /**
     * Resolved once when the handler is built, with no qualifier and no parameters, so every call
     * uses the same manager instance.
     */
    private val downloadService: AttachmentDownloadManager = getKoin()
        .get(AttachmentDownloadManager::class, null, null)
    /**
     * Held weakly so the handler does not keep the listener alive; results that arrive after it is
     * collected are silently dropped.
     */
    private val listenerRef = WeakReference(listener)
    
    fun findDownload(attachmentId: String): AttachmentDownload? {
        return AppMail.db.attachmentDownloadDao().get(attachmentId)
    }
    
    /**
     * True only when a record exists and the manager reports it is still in progress; a missing
     * record gives false.
     */
    fun resumeDownload(attachmentId: String): Boolean {
        val download = findDownload(attachmentId)
        return download?.let { downloadService.isDownloadInProgress(it) } ?: false
    }
    
    /**
     * No record returns true; a record whose exits() is true returns false; otherwise the stale
     * record is deleted, with a DownloadRemoveEvent posted, and true is returned.
     */
    fun needsDownload(attachmentId: String): Boolean {
        val download = findDownload(attachmentId)
        return if (download != null) {
            if (download.exits()) {
                false
            } else {
                removeDownload(attachmentId)
                true
            }
        } else {
            true
        }
    }
    
    fun register() {
        EventBus.getDefault().register(this)
    }
    
    fun unregister() {
        EventBus.getDefault().unregister(this)
    }
    
    fun removeDownload(attachmentId: String) {
        AppMail.db.attachmentDownloadDao().remove(attachmentId)
        // The event carries a one-element list of ids.
        EventBus.getDefault().post(DownloadRemoveEvent(listOf(attachmentId)))
    }
    
    fun saveAttachment(attachmentId: String, attachment: Attachment, folder: String, uid: Int): Boolean {
        val downloaded = downloadService.downloadAttachment(attachmentId, attachment, folder, uid)
        // DownloadBeginEvent is posted only when the manager accepted the download.
        if (downloaded) {
            EventBus.getDefault().post(DownloadBeginEvent(attachmentId))
        }
        return downloaded
    }
    
    /**
     * MAIN_ORDERED delivers on the main thread and queues the call even when posting from the main
     * thread, so the poster is never blocked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadSuccess: DownloadSuccessEvent) {
        listenerRef.get()?.onDownloadResult(downloadSuccess.attachmentId, true)
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadFail: DownloadFailEvent) {
        listenerRef.get()?.onDownloadResult(downloadFail.attachmentId, false)
    }
    
    interface DownloadListener {
        fun onDownloadResult(attachmentId: String, success: Boolean)
    }
}
