/*
 * Fills an alert card from an item's remote alert: the title, the message, the first action's
 * label and click handler, and an icon chosen by the current account's debt state.
 */
package app.ui.holder

import android.view.View
import app.account.AccountManager
import android.net.Uri
import app.calendar.util.UriOpener
import app.mail.folders.ItemBoxAdapter
import app.ui.binding.CardActionBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.RemoteAlertData
import br.com.obnelia.appmail.model.recyclerview.ItemBox

class AlertViewHolder(private val binding: CardActionBinding) :
    ItemBoxViewHolder(binding.root) {

    override fun bind(
        item: ItemBox?,
        folder: Folder,
        position: Int,
        adapter: ItemBoxAdapter
    ) {
        val alert: RemoteAlertData? = item?.alert
        // The item must carry an alert; a null item or alert throws NullPointerException here.
        binding.boldText.text = alert!!.title
        binding.regularText.text = alert.message
        val action = alert.actions.firstOrNull()

        // An alert with no actions throws here, since firstOrNull returns null.
        binding.actionButton.text = action!!.title
        binding.actionButton.setOnClickListener { v: View? ->
            openAlertAction(
                action,
                v
            )
        }
        binding.image.setImageResource(alertIcon)
    }

    private fun openAlertAction(action: RemoteAlertData.Action, v: View?) {
        val url = action.url
        // A null or empty URL makes the button do nothing.
        if (url == null || url.length == 0) return

        UriOpener.open(binding.root.context, Uri.parse(url))
    }

    /**
     * Chosen on each bind from the current email's debt status.
     */
    private val alertIcon: Int
        get() = if (AccountManager.hasDebts(AccountManager.getCurrentEmail())) {
            R.drawable.ico_alert_debt
        } else {
            R.drawable.ico_alert
        }
}
