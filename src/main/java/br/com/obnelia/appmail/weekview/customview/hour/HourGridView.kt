/*
 * Draws the hour grid lines through a drawer from GridDrawerFactory, and measures itself so that
 * its height follows the drawer's full grid height while its width follows the parent's spec.
 */
package br.com.obnelia.appmail.weekview.customview.hour

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import factory.GridDrawerFactory

class HourGridView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    private val drawer = GridDrawerFactory.create(context)

    override fun onDraw(canvas: Canvas) {
        drawer.drawGridLines(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.resolveSizeAndState(
            paddingLeft + paddingRight + suggestedMinimumWidth,
            widthMeasureSpec,
            1
        )
        // The desired height is the drawer's float height cut down to an Int, and an EXACTLY or
        // AT_MOST spec from the parent can still override or cap it.
        val height = View.resolveSizeAndState(
            drawer.getHeight().toInt(),
            heightMeasureSpec,
            0
        )
        setMeasuredDimension(width, height)
    }
}
