/*
 * Drives a RecyclerView that shows a navigation header above a list of folders, files and loading
 * or error rows. The header always sits at position 0: the list starts with an empty
 * NavigationFolder, submitItems puts whatever sits there in front of each new body, and
 * setNavigationFolders swaps it in place. A new body either extends a list that ended in a
 * LoadingMore row, announced as a plain range insert, or is diffed against the old list. Each
 * ItemData type code picks a view holder, and holders report clicks through one proxy that
 * forwards to whatever FolderListener is set at the time.
 */
package app.drive.folders

import databinding.ItemErrorBinding
import databinding.ItemFileBinding
import databinding.ItemFolderBinding
import databinding.ItemLoadingBinding
import databinding.ItemLoadingMoreBinding
import databinding.ItemNavigationBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.app.mail.drive.data.FileData
import br.com.obnelia.app.mail.drive.data.FolderData

class FolderListAdapter : RecyclerView.Adapter<FolderListAdapter.ItemHolder>() {

    /**
     * Always holds at least the header, because every replacement keeps the old first item; this
     * is why first() in submitItems does not throw.
     */
    var items = mutableListOf<ItemData>(ItemData.NavigationFolder(emptyList()))
        private set

    private var listener: FolderListener? = null

    fun setListener(listener: FolderListener) {
        this.listener = listener
    }

    /**
     * Acts only when position 0 is a NavigationFolder; otherwise the call does nothing. The header
     * is rebuilt as a copy holding the new folders, and only row 0 is redrawn.
     */
    fun setNavigationFolders(folders: List<FolderData>) {
        items.firstOrNull()
            .let { it as? ItemData.NavigationFolder }
            ?.run {
                items[0] = withFolders(folders)
                notifyItemChanged(0)
            }
    }

    fun submitItems(items: List<ItemData>) {
        // Callers pass only the body; the current header is put back in front of a copy, so the
        // caller's list is not modified.
        val mutableItems = items.toMutableList().also { it.add(0, this.items.first()) }
        // Both sizes include the header. Old [nav, f1, f2, LoadingMore] (4) against a 5-item body
        // (6 with the header) counts as pagination. A list that does not grow takes the diff path
        // instead.
        val isPagination =
            this.items.isNotEmpty()
                    && mutableItems.size > this.items.size
                    && this.items.last() is ItemData.LoadingMore

        if (!isPagination) {
            // The callback captures the old list before items is reassigned, and the updates are
            // dispatched after it, so the adapter already reports the new size when RecyclerView
            // asks.
            val diffUtilCallback = DiffCallback(mutableItems, this.items)
            this.items = mutableItems

            DiffUtil.calculateDiff(diffUtilCallback).dispatchUpdatesTo(this)
        } else {
            // With old size 4 and new size 6, row 3 (the former LoadingMore) is marked changed and
            // rows 4 and 5 are inserted.
            val lastLoadingPosition = this.items.size
            this.items = mutableItems
            notifyItemChanged(lastLoadingPosition - 1)
            notifyItemRangeInserted(lastLoadingPosition, this.items.size - lastLoadingPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type codes come from getItemViewType; LOADING and any code not listed here fall through
        // to the loading holder.
        return when (viewType) {
            ItemData.ItemType.FOLDER.code -> {
                FolderViewHolder(ItemFolderBinding.inflate(inflater, parent, false))
            }
            ItemData.ItemType.FILE.code -> {
                FileViewHolder(ItemFileBinding.inflate(inflater, parent, false))
            }
            ItemData.ItemType.ERROR.code -> {
                ErrorViewHolder(ItemErrorBinding.inflate(inflater, parent, false))
            }
            ItemData.ItemType.LOADING_MORE.code -> {
                LoadingMoreViewHolder(ItemLoadingMoreBinding.inflate(inflater, parent, false))
            }
            ItemData.ItemType.NAVIGATION_FOLDER.code -> {
                NavigationViewHolder(ItemNavigationBinding.inflate(inflater, parent, false))
            }
            else -> {
                LoadingViewHolder(ItemLoadingBinding.inflate(inflater, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Holders get the proxy rather than the listener itself, so a listener set or replaced
        // after binding still receives clicks, and clicks made before any listener is set are
        // dropped.
        holder.bind(items[position], listenerProxy)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.code
    }

    private val listenerProxy = object : FolderListener {
        override fun onFileClicked(file: ItemData.File) {
            listener?.onFileClicked(file)
        }

        override fun onNavFolderSelected(folderData: FolderData) {
            listener?.onNavFolderSelected(folderData)
        }

        override fun onRetry() {
            listener?.onRetry()
        }

        override fun onFolderClicked(folder: ItemData.Folder) {
            listener?.onFolderClicked(folder)
        }

    }

    class LoadingViewHolder(private val binding: ItemLoadingBinding) : ItemHolder(binding.root)

    class LoadingMoreViewHolder(private val binding: ItemLoadingMoreBinding) :
        ItemHolder(binding.root)

    /**
     * Binding with any other ItemData leaves the row's text and click handler as they were.
     */
    class FolderViewHolder(private val binding: ItemFolderBinding) : ItemHolder(binding.root) {
        override fun bind(itemViewData: ItemData, listener: FolderListener) {
            super.bind(itemViewData, listener)
            (itemViewData as? ItemData.Folder)?.run {
                binding.nameText.text = name
                binding.container.setOnClickListener {
                    listener.onFolderClicked(this)
                }
            }
        }
    }

    class FileViewHolder(private val binding: ItemFileBinding) : ItemHolder(binding.root) {
        override fun bind(itemViewData: ItemData, listener: FolderListener) {
            super.bind(itemViewData, listener)
            (itemViewData as? ItemData.File)?.run {
                binding.nameText.text = file.name
                binding.container.setOnClickListener {
                    listener.onFileClicked(this)
                }
            }
        }
    }

    class ErrorViewHolder(private val binding: ItemErrorBinding) : ItemHolder(binding.root) {
        override fun bind(itemViewData: ItemData, listener: FolderListener) {
            super.bind(itemViewData, listener)
            binding.container.setOnClickListener {
                listener.onRetry()
            }
        }
    }

    class NavigationViewHolder(private val binding: ItemNavigationBinding) : ItemHolder(binding.root) {
        private val navAdapter = NavigationAdapter(emptyList())

        init {
            // Horizontal with reverseLayout set, so the first folder is laid out from the end side
            // of the row.
            binding.navList.layoutManager = LinearLayoutManager(
                binding.root.context, RecyclerView.HORIZONTAL, true
            )
            binding.navList.adapter = navAdapter
        }

        override fun bind(itemViewData: ItemData, listener: FolderListener) {
            super.bind(itemViewData, listener)

            itemViewData.let {
                (it as? ItemData.NavigationFolder)
                    ?.run {
                        navAdapter.submitFolders(folders)
                        // A new listener object is attached on each bind so that it captures the
                        // listener passed to this bind.
                        navAdapter.setNavigationFolderListener(object : NavigationAdapter.NavigationFolderListener {
                            override fun onFolderSelected(folderData: FolderData) {
                                listener.onNavFolderSelected(folderData)
                            }
                        })
                    }
            }

        }
    }

    /**
     * The base bind does nothing; LoadingViewHolder and LoadingMoreViewHolder rely on it and show
     * static layouts.
     */
    abstract class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(itemViewData: ItemData, listener: FolderListener) {
            //no-op
        }
    }

    interface FolderListener {
        fun onFileClicked(file: ItemData.File)
        fun onFolderClicked(folder: ItemData.Folder)
        fun onNavFolderSelected(folderData: FolderData)
        fun onRetry()
    }

    /**
     * Takes the new list first and the old one second, which is the order submitItems passes them.
     */
    private class DiffCallback(
        private val newItems: List<ItemData>,
        private val oldItems: List<ItemData>
    ) : DiffUtil.Callback() {
        /**
         * Matches rows by type only, so two folders at the same position count as the same item,
         * and a rename shows as a change rather than a remove and an insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = newItems[newItemPosition]
            val newItem = oldItems[oldItemPosition]
            return oldItem.type == newItem.type
        }

        /**
         * Uses data class or data object equality, so a Folder with the same id and name counts as
         * unchanged.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return newItems[newItemPosition] == oldItems[oldItemPosition]
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }
    }

    sealed class ItemData(val type: ItemType) {

        enum class ItemType(val code: Int) {
            FOLDER(0),
            FILE(1),
            LOADING(2),
            ERROR(3),
            LOADING_MORE(4),
            NAVIGATION_FOLDER(5)
        }

        data class Folder(val id: Int, val name: String) : ItemData(ItemType.FOLDER)

        data class File(val file: FileData) : ItemData(ItemType.FILE)

        data object Loading : ItemData(ItemType.LOADING)

        data object LoadingMore : ItemData(ItemType.LOADING_MORE)

        data object Error : ItemData(ItemType.ERROR)

        data class NavigationFolder(val folders: List<FolderData>) :
            ItemData(ItemType.NAVIGATION_FOLDER) {
            fun withFolders(folders: List<FolderData>): NavigationFolder = copy(folders = folders)
        }
    }
}
