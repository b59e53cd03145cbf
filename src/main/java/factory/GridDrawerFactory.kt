/*
 * Reads the grid sizes and colour from resources and builds a new GridDrawer with fresh paints on
 * each call. Nothing is cached between calls.
 */
package factory

import android.content.Context
import android.graphics.Paint
import androidx.core.content.ContextCompat
import br.com.obnelia.appmail.R
import drawer.GridDrawer

/**
 * Builds the GridDrawer of the calendar grids from the app's dimensions and colours.
 */
object GridDrawerFactory {
    fun create(context: Context): GridDrawer {
        val resources = context.resources
        // The whole day: 24 of the hour height that OverlapEventLayout uses, so lines and events line up.
        val height = 24 * (resources.getDimension(R.dimen.column_width_base) +
                resources.getDimension(R.dimen.column_width_extra))
        // Both paints share one colour. Only the text paint is anti-aliased, and the line width
        // comes from grid_line_width.
        val linePaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.neutrossecundario_cinza1)
            strokeWidth = resources.getDimension(R.dimen.grid_line_width)
        }
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.neutrossecundario_cinza1)
            textSize = resources.getDimension(R.dimen.grid_hour_text_size)
        }
        return GridDrawer(height, linePaint, textPaint)
    }
}
