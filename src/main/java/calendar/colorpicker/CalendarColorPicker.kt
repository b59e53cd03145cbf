/*
 * Fills a four-column grid with every CalendarEventColor and passes a tapped color to the listener
 * given through setListener. The listener is read at tap time, so it can be set before or after
 * setupRecyclerView. Taps made while no listener is set are dropped.
 */
package calendar.colorpicker

import androidx.recyclerview.widget.GridLayoutManager
import br.com.obnelia.appmail.features.calendar.data.CalendarEventColor
import app.ui.binding.RecyclerConstraintBinding

class CalendarColorPicker(val binding: RecyclerConstraintBinding) {

    private var listener: OnColorChosenListener? = null

    fun setupRecyclerView() {
        with(binding.recyclerView) {
            layoutManager = GridLayoutManager(context, 4)
            // Each call adds one more decoration, and RecyclerView sums their offsets, so calling
            // setupRecyclerView twice doubles the spacing.
            addItemDecoration(SpaceItemDecoration())
        }
        binding.recyclerView.adapter = ColorAdapter(
            colors = CalendarEventColor.values().toList(),
            listener = object : ColorAdapter.OnColorClickListener {
                override fun onColorSelected(calendarColor: CalendarEventColor) {
                    listener?.onColorChosen(calendarColor)
                }
            }
        )
    }

    fun setListener(listener: OnColorChosenListener) {
        this.listener = listener
    }

    companion object {
    }

    fun interface OnColorChosenListener {
        fun onColorChosen(calendarColor: CalendarEventColor)
    }
}
