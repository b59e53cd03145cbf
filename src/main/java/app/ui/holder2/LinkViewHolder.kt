/*
 * Binds the header-link row. bind ignores the item and only installs a click handler. The handler
 * plays the click animation, then after 400 ms calls the listener's onHeaderClicked if the
 * listener is still reachable.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import app.ui.binding.FlashItemBinding
import mail.channels.model.ChannelItem2
import stories.StoriesAnimations

class LinkViewHolder(private val binding: FlashItemBinding) : ChannelViewHolder(binding.root) {

    private fun onLinkClicked(context: Context, holder: LinkViewHolder, view: View) {
        val animation = AnimationUtils.loadAnimation(context, StoriesAnimations.click)

        holder.binding.highlight.startAnimation(animation)

        UiHandler.get().postDelayed({
            dispatchLinkClick(holder)
        }, 400)
    }

    private fun dispatchLinkClick(holder: LinkViewHolder) {
        holder.getListener().get()?.onHeaderClicked()
    }

    /**
     * The item data is unused, so every row of this kind behaves the same.
     */
    override fun bind(itemData: ChannelItem2) {
        val context = binding.root.context

        binding.container.setOnClickListener { onLinkClicked(context, this, it) }
    }
}
