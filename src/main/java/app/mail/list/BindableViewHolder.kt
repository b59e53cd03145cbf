/*
 * Defines a RecyclerView view holder base whose subclasses fill their views from a
 * CalendarPreferenceItem and report events at a position through a weakly held
 * CalendarItemListener.
 */
package app.mail.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.calendarprefs.CalendarPreferenceItem
import app.ui.list.CalendarItemListener
import java.lang.ref.WeakReference

abstract class BindableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(
        position: Int,
        listener: WeakReference<CalendarItemListener>,
        item: CalendarPreferenceItem
    )
}
