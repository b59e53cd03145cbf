/*
 * An open EditText that applies the shared regular typeface from FontLoader at construction, so
 * subclasses get the same font.
 */
package br.com.obnelia.appmail.custom.fonts

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class UOEditTextRegular(context: Context, set: AttributeSet?) : AppCompatEditText(context, set) {
    init {
        val tf: Typeface = FontLoader.loadTypeface(getContext(), FontLoader.FontStyle.REGULAR)
        typeface = tf
    }
}
