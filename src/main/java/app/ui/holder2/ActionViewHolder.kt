/*
 * Binds the add-action tile of the channels list. bind outlines the tile with the highlight
 * stroke, and a click plays the click animation before the listener is told.
 */
package app.ui.holder2

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.AnimationUtils
import app.ui.binding.ActionBinding
import mail.channels.model.ChannelItem2
import stories.StoriesAnimations
import br.com.obnelia.appmail.R

class ActionViewHolder(private val binding: ActionBinding) : ChannelViewHolder(binding.root) {

    private fun onActionClicked(context: Context, holder: ActionViewHolder, view: View) {
        val animation = AnimationUtils.loadAnimation(context, StoriesAnimations.click)

        holder.binding.highlight.startAnimation(animation)

        // The dispatch waits 400 ms so the animation is seen before the listener reacts. The
        // holder's listener is read only when the delayed call runs.
        UiHandler.get().postDelayed({
            dispatchActionClick(holder)
        }, 400)
    }

    private fun dispatchActionClick(holder: ActionViewHolder) {
        // Nothing happens if the listener was never set or has already been collected.
        holder.getListener().get()?.onAddClicked()
    }

    override fun bind(itemData: ChannelItem2) {
        val context = binding.root.context

        val container = binding.container
        (container.background as? GradientDrawable)?.let {
            it.run {
                setStroke(
                    context.resources.getDimension(R.dimen.stroke_width)
                        .toInt(), context.getColor(R.color.stroke_highlight)
                )
            }
            container.background = it
        }
        binding.container.setOnClickListener { onActionClicked(context, this, it) }
    }
}
