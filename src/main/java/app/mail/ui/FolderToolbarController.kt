/*
 * Abstract base for toolbar controllers. It holds the toolbar and weak references to a folder
 * adapter and a listener, and gives subclasses the adapter's current folder.
 */
package app.mail.ui

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.mail.reading.ReadingFolderAdapter
import br.com.obnelia.appmail.model.Folder
import java.lang.ref.WeakReference

abstract class FolderToolbarController(
    val toolbar: Toolbar,
    readingFolderAdapter: ReadingFolderAdapter,
    listener: ToolbarListener
) {
    
    interface ToolbarListener {
        fun onDrawerToggled(isOpened: Boolean) {}
        fun onToolbarItemSelected(item: MenuItem): Boolean
    }
    
    protected val listenerRef = WeakReference(listener)
    private val adapterRef = WeakReference(readingFolderAdapter)
    
    /**
     * Re-read on every access; null when the adapter has been collected or has no current folder.
     */
    protected val folder: Folder?
        get() = adapterRef.get()?.currentFolder()
}
