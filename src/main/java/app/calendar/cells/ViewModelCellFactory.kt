/*
 * Supplies the views for a week calendar: header and event cells are inflated from view bindings,
 * every event gets the same view type, and bound event cells forward clicks to an all-day view
 * model. The view model is held only through a weak reference, so a click after it has been
 * collected does nothing.
 */
package app.calendar.cells

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.calendar5.AllDayViewModel
import br.com.obnelia.appmail.R
import app.weekview.binding.WeekEventBinding
import app.weekview.binding.WeekHeaderBinding
import calendar.model.CalendarEvent2
import java.lang.ref.WeakReference
import java.util.Date

class ViewModelCellFactory(viewModel: AllDayViewModel) : CalendarCellFactory {

    private val viewModelRef: WeakReference<AllDayViewModel> =
        WeakReference<AllDayViewModel>(viewModel)

    /**
     * Inflating with attachToRoot true adds the header to the parent here, and root is still the
     * header view.
     */
    override fun createHeaderView(date: Date, parent: ViewGroup): View =
        WeekHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, true).root

    override fun createView(
        viewType: Int,
        context: Context,
        parent: ViewGroup?,
        attachToRoot: Boolean,
    ): View = WeekEventBinding.inflate(LayoutInflater.from(context), parent, attachToRoot).root

    /**
     * Every event maps to view type 1, so createView ignores viewType.
     */
    override fun getViewType(event: CalendarEvent2): Int = 1

    override fun bindView(data: CalendarEvent2, view: View) {
        view.setOnClickListener {
            this@ViewModelCellFactory.viewModelRef.get()?.postEvent(data)
        }
    }

    /**
     * The line is twice the grid line width tall and is added to parent before it is returned.
     */
    override fun createIndicator(date: Date, parent: ViewGroup): View =
        View(parent.context).also { line ->
            line.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                parent.resources.getDimensionPixelSize(R.dimen.grid_line_width) * 2
            )
            line.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.colorPrimary))
            parent.addView(line)
        }
}
