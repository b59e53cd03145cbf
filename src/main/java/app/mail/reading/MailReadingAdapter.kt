/*
 * Bridges the reading pager to two weakly held parties. A ReadingFolderAdapter supplies the folder
 * and mails and is told to close; a ReadingListener hears about loads and page changes. Once
 * either is collected, its calls become no-ops or empty results.
 */
package app.mail.reading

import br.com.obnelia.appmail.model.Folder
import reading.ReadingListener
import java.lang.ref.WeakReference

/**
 * Feeds MailReadingPager: the host's folder and mails, and the page changes reported back to the host.
 */
class MailReadingAdapter(folderAdapter: ReadingFolderAdapter, listener: ReadingListener) {
    private val folderAdapterRef = WeakReference(folderAdapter)
    private val listenerRef = WeakReference(listener)

    val folder: Folder?
        get() = folderAdapterRef.get()?.currentFolder()

    /** The mails of the last load; empty until getItems has run. */
    var mailsReadingData: List<MailReadingData> = emptyList()
        private set

    /** Runs off the main thread (MailReadingLoadTask) and keeps what it built. */
    fun getItems(): List<MailReadingData> =
        (folderAdapterRef.get()?.buildItems() ?: emptyList()).also { mailsReadingData = it }

    fun onLoadFinished() {
        listenerRef.get()?.onReadMail()
    }

    fun selectMail(index: Int, changePage: Boolean) {
        listenerRef.get()?.onPagePositionChanged(index, changePage)
    }

    fun resetPages() {
        listenerRef.get()?.onNoMailSelected()
    }

    /** The mail on screen was deleted, moved or marked: the host closes the reading. */
    fun notifyItemsChanged() {
        folderAdapterRef.get()?.onClose()
    }
}
