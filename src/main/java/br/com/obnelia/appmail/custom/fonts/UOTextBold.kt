/*
 * Text view given FontLoader's bold face in init, overriding any XML typeface; its one constructor
 * takes a context and a nullable AttributeSet.
 */
package br.com.obnelia.appmail.custom.fonts

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class UOTextBold(context: Context, set: AttributeSet?) : AppCompatTextView(context, set) {
    init {
        // Shared cached typeface, set after the superclass has applied its XML attributes.
        typeface = FontLoader.loadTypeface(getContext(), FontLoader.FontStyle.BOLD)
    }
}
