/*
 * Binds the sending indicator: a row's progress bar is VISIBLE when box.isSending and GONE
 * otherwise, so idle rows give up its space.
 */
package app.mail.listeners

import android.view.View
import app.ui.binding.MailViewBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox

/** Outbox rows: shows on each bound row whether its mail is being sent right now. */
class ItemClickListener(val folder: Folder) {
    fun onItemClick(binding: MailViewBinding, box: ItemBox) {
        binding.progressMail.visibility = if (box.isSending) View.VISIBLE else View.GONE
    }
}
