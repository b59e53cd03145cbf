/*
 * Shows a linked help row's title and, on tap, passes the item to the listener if it is still
 * alive.
 */
package br.com.obnelia.appmail

import app.ui.binding.TextRowBinding
import java.lang.ref.WeakReference

internal class LinkedItemViewHolder(private val binding: TextRowBinding): HelpViewHolder(binding.root) {

    override fun bind(helpItem: HelpItem, weakListener: WeakReference<MailListener>) {
        binding.text.text = helpItem.title

        binding.container.setOnClickListener {
            weakListener.get()?.onMessageReceived(helpItem)
        }
    }
}
