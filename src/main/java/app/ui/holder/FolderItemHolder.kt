/*
 * Binds a row for one subfolder. The icon, name and unread-count text come from the row item's
 * folder, and a click on the row is passed to the adapter's listener as a subfolder open. Binding
 * stops early when the adapter says to skip the position or the item has no folder. Whether clicks
 * are disabled is checked again on the adapter when the click happens, not when the row is bound.
 */
package app.ui.holder

import android.view.View
import app.mail.folders.FolderActionListener
import app.mail.folders.ItemBoxAdapter
import app.ui.binding.ImageTwoTextBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import java.lang.ref.WeakReference

class FolderItemHolder(private val binding: ImageTwoTextBinding) :
    ItemBoxViewHolder(binding.root) {

    override fun bind(
        itemBox: ItemBox?,
        folder: Folder,
        i: Int,
        adapter: ItemBoxAdapter,
    ) {
        // A skipped position returns before any view is touched, so the row keeps whatever it
        // showed from its last binding.
        if (adapter.shouldSkipBind(i)) {
            return
        }

        // A null item, or an item without a folder, also returns early and leaves the previous
        // content and click listener in place.
        val messageFolder = itemBox?.folder ?: return

        binding.apply {
            // Icon, labels and clicks are the row's subfolder (itemBox.folder), not the listed folder.
            imageView.setImageResource(messageFolder.getFolderImageResourceId())
            subtitleText.setText(messageFolder.displayName())
            titleText.setText(messageFolder.unreadCountText())
            val weakActionListener = adapter.getActionListenerRef()
            itemView.setOnClickListener { v ->
                onFolderClick(
                    adapter,
                    weakActionListener,
                    messageFolder,
                    v
                )
            }
        }
    }

    private fun onFolderClick(
        adapter: ItemBoxAdapter,
        weakActionListener: WeakReference<FolderActionListener>,
        folder: Folder,
        v: View,
    ) {
        // This is checked per click, so the adapter can block clicks on rows that are already
        // bound.
        if (adapter.isClickDisabled()) {
            return
        }

        // If the listener has been collected, get() returns null and the click does nothing.
        weakActionListener.get()?.onSubfolderOpen(folder)
    }
}
