/*
 * A toolbar that adds one custom drawable state, either a state attribute or its negated value
 * depending on the portrait flag, so state-list drawables can follow it. setPortrait refreshes the
 * drawable state only when the flag actually changes.
 */
package br.com.obnelia.appmail.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar

class UOToolbar(context: Context, attrs: AttributeSet) :
    Toolbar(context, attrs) {

    private
    var portrait : Boolean = true

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested to hold the merged portrait state.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        View.mergeDrawableStates(drawableState, if(portrait) PORTRAIT_STATE else NON_PORTRAIT_STATE)
        return drawableState
    }
    fun setPortrait(portrait: Boolean) {
        if (portrait != this.portrait) {
            this.portrait = portrait
           refreshDrawableState()
        }
    }
    companion object {
        private val PORTRAIT_STATE = intArrayOf(2130969873)
        private val NON_PORTRAIT_STATE = intArrayOf(-2130969873)
    }
}
