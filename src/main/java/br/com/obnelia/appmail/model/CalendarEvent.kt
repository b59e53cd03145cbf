/*
 * Holds one calendar invitation attached to a mail and turns its start and end strings into epoch
 * milliseconds through DateFormat. isAllDay builds on both times, and the nested enums supply the
 * string values for the invitation method and an attendee's answer.
 */
package br.com.obnelia.appmail.model

import br.com.obnelia.appmail.model.helper.DateFormat
import java.io.Serializable
import java.util.Calendar
import java.util.concurrent.TimeUnit

class CalendarEvent(
    val uid: String,
    val organizer: Person,
    val location: String,
    val created: String,
    val start: String,
    val end: String,
    val attendees: List<Person>,
    val summary: String,
    val description: String,
    val method: MethodType
) : Serializable {

    /**
     * A new DateFormat is built on every read, so calls share no parser state.
     */
    private val dateFormat: DateFormat
        get() = DateFormat()

    fun getEndTime(): Long = dateFormat.getGregorianCalendar(end).timeInMillis

    fun getStartTime(): Long = dateFormat.getGregorianCalendar(start).timeInMillis

    fun isAllDay(): Boolean {
        // True only when the span truncates to exactly one day and both times sit at hour 0;
        // midnight to the next midnight gives 1, but a two-day event gives 2.
        val days = (getEndTime() - getStartTime()).let { TimeUnit.DAYS.convert(it, TimeUnit.MILLISECONDS) }
        val startHour = dateFormat.getGregorianCalendar(start).let { it.get(Calendar.HOUR_OF_DAY) }
        val endHour = dateFormat.getGregorianCalendar(end).let { it.get(Calendar.HOUR_OF_DAY) }
        return days == 1L && startHour == 0 && endHour == 0
    }

    enum class MethodType(val value: String) {
        REQUEST("REQUEST"),
        CANCEL("CANCEL"),
        REPLY("REPLY")
    }

    enum class Answer(val value: String) {
        ACCEPTED("accepted"),
        DECLINED("declined"),
        TENTATIVE("tentative")
    }
}
