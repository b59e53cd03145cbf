/*
 * getViewType maps an event to a view type, createView builds a view of that type and bindView
 * fills it with an event, so callers use them in that order; headers and the indicator are made
 * per date.
 */
package app.calendar.cells

import android.content.Context
import android.view.View
import android.view.ViewGroup
import calendar.model.CalendarEvent2
import java.util.Date

/**
 * Creates and binds the views of the calendar grids: day headers, event cells and the current
 * time indicator.
 */
interface CalendarCellFactory {
    fun createHeaderView(date: Date, parent: ViewGroup): View

    fun createView(viewType: Int, context: Context, parent: ViewGroup?, attachToRoot: Boolean): View

    fun getViewType(event: CalendarEvent2): Int

    fun bindView(data: CalendarEvent2, view: View)

    /**
     * The line that marks the current time, added to parent.
     */
    fun createIndicator(date: Date, parent: ViewGroup): View
}
