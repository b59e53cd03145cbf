/*
 * Binds a row that shows the trash-emptying description and an action button. A click on the
 * button asks the adapter's listener to reload the mail list, and does nothing if that listener
 * has already been collected. The item, folder and position passed to bind are not read.
 */
package app.ui.holder

import android.view.View
import app.mail.folders.FolderActionListener
import app.mail.folders.ItemBoxAdapter
import app.ui.binding.ButtonTextBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import java.lang.ref.WeakReference

class ActionButtonHolder(private val binding: ButtonTextBinding) :
    ItemBoxViewHolder(binding.root) {

    override fun bind(
        itemBox: ItemBox?,
        folder: Folder,
        position: Int,
        adapter: ItemBoxAdapter,
    ) {
        binding.apply {
            descriptionText.setText(R.string.trash_emptying_description)
            // The weak reference is captured once per bind, but get() runs only at click time, so
            // the click reaches whatever listener is still alive then.
            val weakActionListener = adapter.getActionListenerRef()
            actionButton.setOnClickListener { view -> onActionClick(weakActionListener, view) }
        }
    }

    private fun onActionClick(
        weakActionListener: WeakReference<FolderActionListener>,
        view: View?,
    ) {
        weakActionListener.get()?.reloadMailList()
    }
}
