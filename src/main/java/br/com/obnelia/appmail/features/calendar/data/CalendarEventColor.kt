/*
 * Lists the event colours, each tied to an array resource, and picks the default colour named in a
 * string resource.
 */
package br.com.obnelia.appmail.features.calendar.data

import android.content.Context
import br.com.obnelia.appmail.R
import com.google.common.base.CaseFormat
import java.io.Serializable

enum class CalendarEventColor(val arrayIdRes: Int) : Serializable {
    ORANGE(R.array.event_color_orange),
    GREEN(R.array.event_color_green),
    DARK_RED(R.array.event_color_dark_red),
    LIGHT_BLUE(R.array.event_color_light_blue),
    LIGHT_GREEN(R.array.event_color_light_green),
    BLUE(R.array.event_color_blue),
    YELLOW(R.array.event_color_yellow),
    LIGHT_PINK(R.array.event_color_light_pink),
    BROWN(R.array.event_color_brown),
    BLACK(R.array.event_color_black),
    RED(R.array.event_color_red),
    PURPLE(R.array.event_color_purple);

    companion object ColorAttribute {
        const val FILL_CONTENT = 0
        const val FILL_STROKE = 1

        /**
         * Converts the resource value from lowerCamel to UPPER_UNDERSCORE before valueOf, so
         * "darkRed" becomes DARK_RED. A value matching no constant makes valueOf throw
         * IllegalArgumentException.
         */
        fun defaultColor(context: Context): CalendarEventColor {
            return valueOf(CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, context.getString(R.string.calendar_default_event_color)).uppercase())
        }
    }
}
