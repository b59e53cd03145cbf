/*
 * Binds a list of colour ints to grid cells, each with a swatch, a selection overlay and a check
 * image. Tapping a check image reports its position to a weakly held listener and stores it in
 * selectedPosition. Later binds read that value to show the overlay and swatch only on that cell,
 * and textFormatting's type decides how they are tinted.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.recyclerview.ItemTextFormatting
import java.lang.ref.WeakReference

class ColorPickerAdapter(
    val items: List<Int>,
    listener: OnColorClickListener
) : RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>() {

    /**
     * Held weakly so the adapter never keeps the listener alive; once it is collected, clicks
     * still update selectedPosition but nobody is told.
     */
    private val listenerRef: WeakReference<OnColorClickListener> = WeakReference(listener)

    var textFormatting: ItemTextFormatting? = null
    var selectedPosition: Int? = null

    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val swatchView: ImageView = itemView.findViewById(R.id.imageView)
        val selectionView: ImageView = itemView.findViewById(R.id.imageViewOverlay)
        var checkView: ImageView? = itemView.findViewById<View>(R.id.imageViewCheck) as ImageView
    }

    fun interface OnColorClickListener {
        fun onColorSelected(position: Int)
    }

    /**
     * Notifies before storing the position and asks for no redraw, so the highlight moves only
     * when rows are bound again.
     */
    private fun onItemClicked(position: Int, view: View) {
        listenerRef.get()?.onColorSelected(position)
        selectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_grid_color, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: ColorViewHolder, position: Int) {
        val colorId = items[position]

        holder.itemView.apply {
            holder.checkView?.setColorFilter(colorId)
            // The lambda keeps the position from bind time.
            holder.checkView?.setOnClickListener { onItemClicked(position, it) }
        }

        var selectionColorId: Int
        // In background-colour mode both swatch and overlay use a fixed colour resource instead of
        // the item: alert at position 0, black elsewhere.
        if (textFormatting?.type === ItemTextFormatting.Type.BACKGROUND_COLOR) {
            selectionColorId = if (position == 0) {
                R.color.alert
            } else {
                R.color.black
            }
            holder.swatchView.setColorFilter(
                ContextCompat.getColor(holder.itemView.context, selectionColorId)
            )
        } else {
            holder.swatchView.setColorFilter(colorId)
            selectionColorId = if (position == 0) {
                R.color.secondary
            } else {
                R.color.gray_dark
            }
        }

        holder.selectionView.setColorFilter(
            ContextCompat.getColor(
                holder.itemView.context,
                selectionColorId
            )
        )

        val visibility: Int
        val selectedPos = selectedPosition
        // With selectedPosition 2, cell 2 shows overlay and swatch and is activated, while every
        // other cell hides both.
        if (selectedPos != null && position == selectedPos) {
            visibility = View.VISIBLE
            holder.itemView.isActivated = true
        } else {
            visibility = View.GONE
            holder.itemView.isActivated = false
        }
        holder.selectionView.visibility = visibility
        holder.swatchView.visibility = visibility

        // A white item keeps its swatch visible even when unselected.
        if (colorId == holder.itemView.context.getColor(R.color.white)) {
            holder.swatchView.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int = items.size
}
