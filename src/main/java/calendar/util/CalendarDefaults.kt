/*
 * Gives every Context a property that returns a fresh Calendar for the default time zone and
 * locale, without using the receiver.
 */
package calendar.util

import android.content.Context as CalendarContext
import java.util.Calendar as CalendarInstance

val CalendarContext.defaultInstance: CalendarInstance
    get() = CalendarInstance.getInstance()
