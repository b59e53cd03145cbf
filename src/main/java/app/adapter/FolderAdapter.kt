/*
 * Lists mail folders in a RecyclerView, showing each folder's name, icon and unread-count text.
 * Taps on a row go to a listener through a weak reference. The folders array is public and can be
 * replaced, but doing so does not notify the adapter; whoever replaces it must trigger the
 * refresh.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import java.lang.ref.WeakReference

class FolderAdapter(
    var folders: Array<Folder> = emptyArray(),
    private val listener: OnFolderClickListener?
) : RecyclerView.Adapter<FolderAdapter.FolderHolder>() {

    interface OnFolderClickListener {
        fun onFolderSelected(folder: Folder)
    }

    /**
     * get() returns null when no listener was given or it has been collected, and in both cases
     * taps are ignored.
     */
    private val listenerRef = WeakReference(listener)

    class FolderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemLayout: LinearLayout = view.findViewById(R.id.contact_itemlayout)
        val nameView: TextView = view.findViewById(R.id.contact_name)
        val iconView: ImageView = view.findViewById(R.id.folder_icon)
        val unreadView: TextView = view.findViewById(R.id.folder_unread)
    }

    override fun onBindViewHolder(holder: FolderHolder, position: Int) {
        val folder = folders[position]
        holder.nameView.text = folder.displayName()
        holder.iconView.setImageResource(folder.getFolderImageResourceId())
        holder.unreadView.text = folder.unreadCountText()
        // Rebound on every bind so a recycled row reports the folder now at its position.
        holder.itemLayout.setOnClickListener { view ->
            val listener = listenerRef.get()
            if (listener != null) {
                listener.onFolderSelected(folder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.folder_item, parent, false)
        return FolderHolder(view)
    }

    override fun getItemCount(): Int = folders.size
}
