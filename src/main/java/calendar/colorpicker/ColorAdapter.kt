/*
 * Binds each CalendarEventColor to a two-part tile and forwards taps on a tile to an
 * OnColorClickListener. Both halves are tinted with the same color through setBackgroundTint,
 * passing 1 for the top layout and 0 for the bottom.
 */
package calendar.colorpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.features.calendar.data.CalendarEventColor
import app.ui.binding.DualConstraintBinding
import app.calendar.util.setBackgroundTint
import java.lang.ref.WeakReference

internal class ColorAdapter(
    private val colors: List<CalendarEventColor>,
    private val listener: OnColorClickListener
) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    /**
     * The adapter also holds the listener strongly, so clicks keep reaching it for the adapter's
     * lifetime.
     */
    private val listenerRef: WeakReference<OnColorClickListener> = WeakReference(listener)

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        // A position outside the list leaves the holder unbound instead of throwing.
        val color = colors.getOrNull(position) ?: return

        holder.bindColor(color)

        // The click listener is replaced on every bind, so a recycled holder reports the color it
        // now shows.
        holder.binding.root.setOnClickListener {
            listenerRef.get()?.onColorSelected(color)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        // Inflated without a parent, so layout params from the item's root XML are not applied.
        val binding = DualConstraintBinding.inflate(LayoutInflater.from(parent.context))

        return ColorViewHolder(binding)
    }

    override fun getItemCount() = colors.size

    class ColorViewHolder(val binding: DualConstraintBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindColor(calendarColor: CalendarEventColor) {
            binding.topLayout.setBackgroundTint(calendarColor, 1)
            binding.bottomLayout.setBackgroundTint(calendarColor, 0)
        }

    }

    interface OnColorClickListener {
        fun onColorSelected(calendarColor: CalendarEventColor)
    }
}
