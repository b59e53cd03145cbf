package app.calendar.util

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import app.mail.log.Logger
import br.com.obnelia.appmail.features.calendar.data.CalendarEventColor

fun View.observeKeyboardVisibility(
    callback: (isShow: Boolean, screenDiff: Int) -> Unit
) {
    // One Rect is reused across every layout pass.
    val rect = Rect()
    // Runs on every global layout pass, not only when the keyboard changes state, and the listener
    // stays registered.
    viewTreeObserver.addOnGlobalLayoutListener {
        checkKeyboardVisibility(rect, callback)
    }
}

// A height difference of at least 148dp between root view and the visible window frame counts as an open keyboard.
private fun View.checkKeyboardVisibility(
    rect: Rect,
    onKeyboardVisible: (isShow: Boolean, screenDiff: Int) -> Unit
) {
    val minKeyboardHeightDp = 148
    val minKeyboardHeight = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            minKeyboardHeightDp.toFloat(),
            resources.displayMetrics
        )
        .toInt()
    getWindowVisibleDisplayFrame(rect)
    // The difference is rootView height minus the bottom of the visible window frame. 148dp at density 2.0 is 296px.
    val screenDiff = rootView.height - rect.bottom
    val isOpen = screenDiff >= minKeyboardHeight
    onKeyboardVisible.invoke(isOpen, screenDiff)
}

fun View.setBackgroundTint(colorEvent: CalendarEventColor?, color: Int) {
    // An index that is out of range, or an entry without '#', leaves the background unchanged.
    val eventColor = colorEvent ?: CalendarEventColor.ColorAttribute.defaultColor(context)
    val arrayColor = context.resources.getStringArray(eventColor.arrayIdRes)
    try {
        val colorValue = arrayColor.getOrNull(color) ?: return
        val colorOnInt = colorValue.parseColorOrNull() ?: return

        colorOnInt.let { rgbColor ->
            this.background.colorFilter = PorterDuffColorFilter(rgbColor, PorterDuff.Mode.SRC_IN)
        }
    } catch (t: Throwable) {
        Logger.instance.error("setBackgroundTint", "Error to parse color: ${eventColor.name}", t)
    }
}
