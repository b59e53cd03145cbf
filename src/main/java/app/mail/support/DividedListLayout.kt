/*
 * Lays out a vertical list of item views that a subclass creates and binds, optionally putting an
 * inflated divider view after every item but the last. The holders in items keep the same order as
 * the item views, and getChildIndex maps an item position to its child slot. refreshAll rebuilds
 * everything from itemCount, while insertItem, removeItemAt and rebindItem change single positions
 * and expect the subclass data to match by then.
 */
package app.mail.support

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import br.com.obnelia.appmail.R

abstract class DividedListLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    withDivisor: Boolean = true
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Child indexes are computed from the current value, so it has to match how the existing
     * children were added.
     */
    var withDivisor: Boolean

    init {
        this.withDivisor = withDivisor
        orientation = VERTICAL
    }

    private val items: MutableList<ItemHolder> = mutableListOf()

    abstract val itemCount: Int
    abstract fun getItemViewType(position: Int): Int
    abstract fun bindItem(position: Int, holder: ItemHolder)
    abstract fun createItem(viewType: Int): ItemHolder

    private fun createDivider(position: Int): View? {
        // Only positions before the last item get a divider, e.g. with 3 items, positions 0 and 1.
        return if (position < itemCount - 1)
            // Inflated with no root, so layout attributes on the divider's root view are not
            // applied.
            LayoutInflater.from(context).inflate(R.layout.list_divider, null)
        else null
    }

    // With dividers, every item view is followed by its divider view
    private fun getChildIndex(index: Int): Int {
        if (!withDivisor) return index
        var pos = 0
        // Gives index times 2, since each earlier item takes an item slot and a divider slot, e.g.
        // index 3 maps to child 6.
        for (x in 0 until index) {
            pos = pos.plus(2)
        }
        return pos
    }

    private fun addItem(position: Int) {
        val holder = createItem(getItemViewType((position)))
        bindItem(position, holder)
        addView(holder.view, getChildIndex(position))
        if (withDivisor) {
            // The item's tag keeps its divider view
            holder.view.tag = createDivider(position)
            holder.view.tag.also {
                if (it is View) {
                    addView(it, getChildIndex(position).plus(1))
                }
            }
        }
        // Added after the views so that items and the children stay in the same order.
        items.add(position, holder)
    }

    private fun removeItem(position: Int) {
        // The divider goes first: it sits one slot after the item, and removing the item first
        // would shift it down by one.
        items[position].view.tag.also {
            if (it is View) {
                removeViewAt(getChildIndex(position).plus(1))
            }
        }
        removeViewAt(getChildIndex(position))
        items.removeAt(position)
    }

    fun refreshAll() {
        removeAllViews()
        items.clear()
        (0 until itemCount).forEach {
            addItem(it)
        }
    }

    fun rebindItem(position: Int) {
        items[position].also {
            bindItem(position, it)
        }
    }

    fun insertItem(position: Int) {
        // Accepts only positions already present in items, from 0 to items.size - 1.
        if (position in 0 until items.size)
            addItem(position)
    }

    fun removeItemAt(position: Int) {
        if (position in 0 until items.size)
            removeItem(position)
    }

    fun getItem(position: Int): ItemHolder? {
        if (position in 0 until items.size)
            return items[position]
        return null
    }

    abstract class ItemHolder(val view: View)
}
