/*
 * Binds one mail channel row: an outline stroke whose colour follows hasUnseen, the title, and
 * either the default drawable or an image loaded by Glide. A click plays the click animation. 200
 * ms later it reports the holder's position and the channel to the listener, if the listener is
 * still reachable.
 */
package app.ui.holder2

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.AnimationUtils
import app.ui.binding.ChannelBinding
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView.MailChannel
import com.bumptech.glide.Glide
import androidx.core.content.ContextCompat
import mail.channels.model.ChannelItem2
import stories.StoriesAnimations
import br.com.obnelia.appmail.R

class MailChannelViewHolder(private val binding: ChannelBinding) : ChannelViewHolder(binding.root) {

    private fun onChannelClicked(context: Context, holder: MailChannelViewHolder, channel: MailChannel, view: View) {
        val animation = AnimationUtils.loadAnimation(context, StoriesAnimations.click)
        holder.binding.highlight.startAnimation(animation)

        UiHandler.get().postDelayed({
            dispatchChannelClick(holder, channel)
        }, 200)
    }

    private fun dispatchChannelClick(holder: MailChannelViewHolder, channel: MailChannel) {
        // The position is read when the delayed call runs, so it is RecyclerView.NO_POSITION if
        // the row was removed during the delay.
        holder.getListener().get()?.onChannelSelected(holder.bindingAdapterPosition, channel)
    }

    override fun bind(itemData: ChannelItem2) {
        // An item without a channel leaves the row's views as they are.
        val channel = itemData.channel ?: return

        val context = binding.root.context
        val colorId = if (channel.hasUnseen()) R.color.stroke_highlight else R.color.stroke_default
        (binding.container.background as? GradientDrawable)?.let {
            it.run {
                setStroke(
                    context.resources.getDimension(R.dimen.stroke_width)
                        .toInt(), context.getColor(colorId)
                )
            }
            binding.container.background = it
        }
        binding.container.setOnClickListener { onChannelClicked(context, this, channel, it) }

        binding.title.text = channel.title
        if (channel.id == context.getString(R.string.default_channel_id)) {
            // Clearing cancels any earlier Glide load into this recycled view. That load could
            // otherwise replace the default drawable when it finishes.
            Glide.with(binding.root.context).clear(binding.image)
            binding.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_channel_image))
        } else {
            Glide.with(binding.root.context)
                .load(channel.image)
                .into(binding.image)
        }
    }

}
