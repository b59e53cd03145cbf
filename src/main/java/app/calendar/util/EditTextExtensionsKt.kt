package app.calendar.util

import android.widget.EditText
import app.mail.log.Logger

/**
 * Moves the cursor to the end of the text in the EditText.
 *
 * <p>This method sets the cursor (selection) at the end of the currently displayed text in the
 * EditText. It is useful when you want the cursor to position itself at the end, such as after
 * replacing the content of the EditText.</p>
 *
 * <p>If an exception occurs during the selection operation, it is logged as a warning.</p>
 */
internal fun EditText.moveCursorToEnd() {
    try {
        // The cursor goes after the last character. A failure is only logged as a warning.
        setSelection(text.length)
    } catch (e: Exception) {
        Logger.instance.warn("EditText", "set cursor in end position", e)
    }
}
