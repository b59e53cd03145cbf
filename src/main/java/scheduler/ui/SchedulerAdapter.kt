/*
 * Shows scheduler rows in a RecyclerView. Each row's itemType code is its view type,
 * onCreateViewHolder inflates a binding and holder for that code, and onBindViewHolder hands the
 * row, its position and the adapter itself to the holder's bind. The click listener is held weakly
 * and exposed through AdapterContext, so holders read it through the adapter and must cope with
 * null.
 */
package scheduler.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.adapter.ActionEventViewHolder
import app.calendar.adapter.CalendarEventViewHolder
import app.calendar.adapter.DayEventViewHolder
import app.calendar.adapter.EventViewHolder
import app.calendar.adapter.TitleViewHolder
import app.calendar.model.SchedulerItem
import app.ui.binding.ButtonTextBinding2
import app.ui.binding.ConstraintFormBinding
import app.ui.binding.FormLayoutBinding
import app.ui.binding.ProgressItemBinding
import app.ui.binding.TitleBinding
import java.lang.ref.WeakReference
import br.com.obnelia.appmail.R

/**
 * items is read directly on every call, so whoever changes this list must also notify the adapter.
 */
class SchedulerAdapter(
    override val items: MutableList<SchedulerItem>,
    listener: ClickCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdapterContext {

    /**
     * Weak, so the adapter does not keep the listener alive; once it is collected, listener
     * returns null.
     */
    private val listenerRef: WeakReference<ClickCallback> =
        WeakReference(listener)

    override val listener: ClickCallback?
        get() = listenerRef.get()

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType.code
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // Each branch must produce an EventViewHolder or subclass, because onBindViewHolder casts
        // every holder to that type.
        val holder = when (viewType) {

            SchedulerItem.ItemType.SCHEDULER_EVENT.code -> {
                val view = FormLayoutBinding.inflate(layoutInflater, parent, false)
                CalendarEventViewHolder(view)
            }

            SchedulerItem.ItemType.SCHEDULER_MONTH_SECTION.code -> {
                val view = TitleBinding.inflate(layoutInflater, parent, false)
                TitleViewHolder(view)
            }

            SchedulerItem.ItemType.SCHEDULER_LOADING.code -> {
                val view = ProgressItemBinding.inflate(layoutInflater, parent, false)
                EventViewHolder(view.root)
            }

            SchedulerItem.ItemType.SCHEDULER_ERROR.code -> {
                val view = ButtonTextBinding2.inflate(layoutInflater, parent, false)
                ActionEventViewHolder(view)
            }

            SchedulerItem.ItemType.SCHEDULER_EMPTY_EVENT.code -> {
                val view = ConstraintFormBinding.inflate(layoutInflater, parent, false)
                DayEventViewHolder(view)
            }

            else -> {
                val view = layoutInflater.inflate(R.layout.row_main_group_section_title, parent, false)
                EventViewHolder(view)
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Throws ClassCastException if a holder is not an EventViewHolder.
        bindItem(holder as EventViewHolder, position)
    }

    fun bindItem(holder: EventViewHolder, position: Int) {

        // A position outside the list binds nothing instead of throwing.
        val data = items.getOrNull(position)
            ?: return

        holder.bind(data, position, this)
    }

    override fun getItemCount(): Int = items.size
}
