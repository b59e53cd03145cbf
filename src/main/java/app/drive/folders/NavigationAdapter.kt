/*
 * Shows each folder's name in a TextView built in code and reports a tapped folder to the
 * listener. submitFolders replaces the whole list and redraws every row.
 */
package app.drive.folders

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.app.mail.drive.data.FolderData

/** The breadcrumb row of the drive: one entry a folder, a tap goes back to that folder. */
class NavigationAdapter(private var folders: List<FolderData>) :
    RecyclerView.Adapter<NavigationAdapter.FolderHolder>() {

    interface NavigationFolderListener {
        fun onFolderSelected(folderData: FolderData)
    }

    private var listener: NavigationFolderListener? = null

    /**
     * One listener at a time; until one is set, taps do nothing.
     */
    fun setNavigationFolderListener(listener: NavigationFolderListener) {
        this.listener = listener
    }

    fun submitFolders(folders: List<FolderData>) {
        this.folders = folders
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderHolder =
        FolderHolder(TextView(parent.context).apply { setPadding(16, 16, 16, 16) })

    override fun onBindViewHolder(holder: FolderHolder, position: Int) {
        val folder = folders[position]
        holder.text.text = folder.name
        // The listener is read at tap time, so one set later still applies.
        holder.text.setOnClickListener { listener?.onFolderSelected(folder) }
    }

    override fun getItemCount(): Int = folders.size

    class FolderHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
