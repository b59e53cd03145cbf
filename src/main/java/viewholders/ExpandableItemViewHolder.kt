/*
 * Row that expands and collapses a section. A click asks the listener to flip the expanded flag,
 * then spins the icon between 0 and 180 degrees. bind snaps the icon to the current state without
 * animating, while clicks animate from wherever the icon is.
 */
package viewholders

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import app.ui.binding.ImageLinearLayoutBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class ExpandableItemViewHolder(binding: ImageLinearLayoutBinding) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: ImageLinearLayoutBinding

    init {
        this.binding = binding
    }

    /**
     * The target angle is read from states after setExpanded, so the animation follows whatever
     * expanded value the listener leaves. Without a listener the flag is not touched here, and the
     * icon animates to the angle for the current state.
     */
    private fun onToggleClick(weakListener: WeakReference<ItemListener>, states: ItemStates, collapsedRotation: Float, expandedRotation: Float, holder: ExpandableItemViewHolder, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.setExpanded(!states.isExpanded())
            }
        }
        val from: Float = collapsedRotation
        var to: Float = from
        when(states.isExpanded()) {
            false -> {
            }
            true -> {
                to = expandedRotation
            }
        }
        // Starting from the icon's present rotation lets a second tap during the animation turn
        // back smoothly instead of jumping.
        val animator: Any = ValueAnimator.ofFloat(holder.binding.icon.getRotation(), to)
        (animator as ValueAnimator).addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                updateRotation(holder, animation)
            }
        } as ValueAnimator.AnimatorUpdateListener)
        (animator as ValueAnimator).setInterpolator(AccelerateDecelerateInterpolator())
        (animator as ValueAnimator).start()
    }

    /**
     * Animated values that are not Float are ignored, and the rotation stays as it is.
     */
    private fun updateRotation(holder: ExpandableItemViewHolder, valueAnimator: ValueAnimator) {
        val animatedValue: Any? = valueAnimator.getAnimatedValue()
        var rotationValue: Number? = null
        when(animatedValue is Float) {
            false -> {
                rotationValue = null
            }
            true -> {
                rotationValue = animatedValue as Number
            }
        }
        when(rotationValue != null) {
            false -> {
            }
            true -> {
                val rotation: Float = rotationValue!!.toFloat()
                holder.binding.icon.setRotation(rotation)
            }
        }
    }

    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        // Set directly so a recycled row shows the right angle before any click.
        this.binding.icon.setRotation(if (states.isExpanded()) 180f else 0f)
        this.binding.content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onToggleClick(listener, states, 0f, 180f, this@ExpandableItemViewHolder, v)
            }
        } as View.OnClickListener)
    }
}
