/*
 * An abstract RecyclerView adapter holding the selection and highlight fields that its row holders
 * read. Subclasses supply the folder, the weakly held listener, the footer state, the mail count
 * and the pending row, and the helpers here derive totals and hidden rows from them.
 */
package app.mail.folders

import androidx.recyclerview.widget.RecyclerView
import app.mail.listeners.ItemClickListener
import app.ui.holder.ItemBoxViewHolder
import br.com.obnelia.appmail.model.Folder
import java.lang.ref.WeakReference

/** Base of the mail list adapter: the selection and highlight state that its row holders read. */
abstract class ItemBoxAdapter : RecyclerView.Adapter<ItemBoxViewHolder>() {
    abstract val folder: Folder
    abstract val listenerRef: WeakReference<FolderActionListener>
    abstract var state: AdapterState
    abstract var paging: ItemClickListener?
    abstract fun countMails(): Int
    abstract fun getPendingPosition(): Int?

    var isSelectionMode = false
    var selectedCount = 0
    var highlightedPosition: Int? = null
    var isHighlightActive = false

    /** Every mail row of the list, the most that can be selected. */
    val totalCount: Int get() = countMails()

    fun getActionListenerRef() = listenerRef

    fun updateState(state: AdapterState) {
        this.state = state
    }

    /** Folder and footer rows don't react to taps while mails are being selected. */
    fun isClickDisabled() = isSelectionMode

    /** The row whose removal is pending (swiped away, undo still possible) shows nothing. */
    fun isHiddenPosition(position: Int) = getPendingPosition() == position

    /**
     * Holders skip binding exactly the hidden row. With pending position 3, only row 3 is skipped;
     * a null pending position equals no row and hides nothing.
     */
    fun shouldSkipBind(position: Int) = isHiddenPosition(position)

    /**
     * Leaving selection zeroes selectedCount; entering leaves it unchanged.
     */
    fun setSelectionEnabled(enabled: Boolean) {
        isSelectionMode = enabled
        if (!enabled) selectedCount = 0
    }
}
