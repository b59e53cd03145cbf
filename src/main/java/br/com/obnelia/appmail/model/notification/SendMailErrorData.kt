/*
 * Holds a failed send's account, draft id, title and message for display.
 */
package br.com.obnelia.appmail.model.notification

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

class SendMailErrorData(
    val email: String,
    val draftId: Long,
    val title: String,
    val msg: String,
    val isRemote: Boolean
) {

    fun getTitleWithStyle(): SpannableString {

        // Bold spans the whole title, from 0 to its length.
        return SpannableString(title).also {
            it.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
}
