/*
 * Lays out its children as a ConstraintLayout and paints a grid from a GridDrawer built from the
 * context in onDraw, which runs before the children are drawn.
 */
package br.com.obnelia.appmail.weekview.customview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import drawer.GridDrawer
import factory.GridDrawerFactory

class AllDayEventsGrid(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    private val gridDrawer: GridDrawer = GridDrawerFactory.create(context)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        gridDrawer.draw(canvas)
    }
}
