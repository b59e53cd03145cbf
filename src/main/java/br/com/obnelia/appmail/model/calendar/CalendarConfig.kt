/*
 * Serializable calendar settings where every field except viewFormat can be changed after
 * construction.
 */
package br.com.obnelia.appmail.model.calendar

import java.io.Serializable

data class CalendarConfig(
    val viewFormat: CalendarViewFormat,
    var alarmEnabled: Boolean,
    var alarmTime: Int,
    var eventLength:Int,
    var timezone: String
):Serializable{
    /**
     * Lists viewFormat, alarmEnabled, alarmTime and timezone, one bracketed value per line, for
     * example alarmTime[15].
     */
    override fun toString(): String {
        return "viewFormat[$viewFormat]\n" +
                "alarmEnabled[$alarmEnabled]\n" +
                "alarmTime[$alarmTime]\n" +
                "timezone[$timezone]"
    }
}
