/*
 * Binds a folder row: icon, name, unread count, highlight for the selected folder, long-press
 * handling and indentation by folder depth. The folder and the current selection come from the
 * item and states. Clicks and long presses on container go to the weakly held listener. Both
 * branches of each choice set the same properties, so a recycled row never keeps another folder's
 * look.
 */
package viewholders

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.ui.binding.ImageTwoTextRowBinding
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.custom.fonts.UOTextRegular
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class FolderItemViewHolder(binding: ImageTwoTextRowBinding) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: ImageTwoTextRowBinding

    init {
        this.binding = binding
    }

    /**
     * Returning false leaves the long press unconsumed, so other handling can take it.
     */
    private fun onEmptyLongClick(v: View): Boolean {
        return false
    }

    private fun onFolderClick(weakListener: WeakReference<ItemListener>, folder: Folder, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onFolderClick(folder)
            }
        }
    }

    /**
     * Returns true even when the listener has been collected, so the press is consumed either way.
     */
    private fun onFolderLongClick(weakListener: WeakReference<ItemListener>, nameView: UOTextRegular, folder: Folder, v: View): Boolean {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onFolderLongClick(nameView, folder)
            }
        }
        return true
    }

    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        var canHighlight: Boolean = false
        var iconRes: Int
        // The item must carry a folder; a null one throws here.
        val folder: Folder = item.folder!!
        val context: Context = this.binding.root.context
        // System folders supply their own icon; user folders choose one of two drawables depending
        // on whether they have subfolders.
        when(folder.isUser()) {
            false -> {
                this.binding.icon.setImageResource(folder.getFolderImageResourceId())
            }
            true -> {
                val view: ImageView = this.binding.icon
                when(folder.hasSubfolders) {
                    false -> {
                        iconRes = 2131230942
                    }
                    true -> {
                        iconRes = 2131230944
                    }
                }
                view.setImageResource(iconRes)
            }
        }
        this.binding.subtitle.setText(folder.displayName())
        // Drafts hide the unread count; other folders make it visible again,
        // since a recycled row may have hidden it.
        when(folder.isDraft()) {
            false -> {
                this.binding.title.setVisibility(View.VISIBLE)
                this.binding.title.setText(folder.unreadCountText())
            }
            true -> {
                this.binding.title.setVisibility(View.GONE)
            }
        }
        // The click hands over the folder from this bind; rebinding replaces the handler.
        this.binding.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onFolderClick(listener, folder as Folder, v)
            }
        } as View.OnClickListener)
        val currentFolder: Folder? = states.currentFolder()
        val currentIsUser: Boolean
        // A null current folder counts as not a user folder.
        when(currentFolder != null) {
            false -> {
                currentIsUser = false
            }
            true -> {
                currentIsUser = currentFolder!!.isUser()
            }
        }
        // A user folder is only highlighted while the current folder is a user folder as well
        when(!currentIsUser && folder.isUser()) {
            false -> {
                canHighlight = true
            }
            true -> {
            }
        }
        val selectedFolder: Folder? = states.currentFolder()
        // The row is highlighted in the false branch, which needs matching names and canHighlight.
        // For example, with a system Inbox current and this row a system Inbox, canHighlight is
        // true and the names are equal, so the row turns bold in the highlight color. A user
        // folder row while a system folder is current stays plain even if the names match.
        when(selectedFolder?.folderName != folder.folderName || !canHighlight) {
            false -> {
                this.binding.content.setBackgroundResource(2131231099)
                val color: Int = ContextCompat.getColor(context as Context, 2131099778)
                val subtitle: UOTextRegular = this.binding.subtitle
                subtitle.setTypeface(FontLoader.loadTypeface(this.binding.root.context as Context, FontLoader.FontStyle.BOLD))
                this.binding.subtitle.setTextColor(color)
                this.binding.title.setTextColor(color)
                this.binding.icon.setColorFilter(color)
            }
            true -> {
                this.binding.content.setBackgroundResource(2131099732)
                val color: Int = ContextCompat.getColor(context as Context, 2131099803)
                val subtitle: UOTextRegular = this.binding.subtitle
                subtitle.setTypeface(FontLoader.loadTypeface(this.binding.root.context as Context, FontLoader.FontStyle.REGULAR))
                this.binding.subtitle.setTextColor(color)
                this.binding.title.setTextColor(color)
                this.binding.icon.setColorFilter(color)
            }
        }
        // Only folders whose type equals the USER value forward long presses to the listener. The
        // rest get a handler that declines them, which also replaces one left from an earlier
        // bind.
        when(folder.getFolderType() != Folder.FolderType.USER.value) {
            false -> {
                val nameView: UOTextRegular = this.binding.subtitle
                this.binding.container.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        return onFolderLongClick(listener, nameView as UOTextRegular, folder as Folder, v)
                    }
                } as View.OnLongClickListener)
            }
            true -> {
                this.binding.container.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        return onEmptyLongClick(v)
                    }
                } as View.OnLongClickListener)
            }
        }
        val constraintLayout: View = this.binding.content
        val countPathLevels: Int = folder.getCountPathLevels()
        var levels: Int = countPathLevels
        // Depth is capped at 6 to bound the indentation.
        when(countPathLevels > 6) {
            false -> {
            }
            true -> {
                levels = 6
            }
        }
        val dimension: Float = constraintLayout.getContext().getResources().getDimension(2131166231)
        // Left padding is (levels + 1) times the dimension, truncated to Int. With 16 px, depth 2
        // gives 48 px, and depth 9, capped to 6, gives 112 px. The other paddings are kept.
        constraintLayout.setPadding((levels.toFloat() * dimension + dimension).toInt(), constraintLayout.getPaddingTop(), constraintLayout.getPaddingRight(), constraintLayout.getPaddingBottom())
    }
}
