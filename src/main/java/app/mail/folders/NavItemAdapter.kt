/*
 * Contract that a mail list adapter exposes to its controller: paging flags, footer state, scroll
 * and pending-removal positions, and the weakly held FolderActionListener.
 */
package app.mail.folders

import app.mail.listeners.ItemClickListener
import java.lang.ref.WeakReference

/** The paging and selection state that a mail list adapter keeps for its controller. */
interface NavItemAdapter {
    var complete: Boolean
    var loading: Boolean
    var paging: ItemClickListener?
    var state: AdapterState
    fun clearSelection()
    fun reset()
    fun countMails(): Int
    fun getScrollPosition(): Int
    fun setScrollPosition(position: Int)
    fun getPendingPosition(): Int?
    fun setPendingPosition(position: Int?)
    fun isFooter(position: Int): Boolean
    fun getViewRef(): WeakReference<FolderActionListener>
}
