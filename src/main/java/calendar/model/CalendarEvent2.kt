/*
 * Holds one calendar event's id, title, time span, reference date, all-day flag and optional
 * color, and finds which events in a list share time with it. findOverlapping runs overlaps
 * against each candidate and skips any candidate equal to this event. equals and hashCode use
 * every field except dateRef, so two events differing only in dateRef count as equal.
 */
package calendar.model

import java.util.ArrayList
import java.util.Date

class CalendarEvent2(
    val id: String,
    val title: String,
    val startDate: Date,
    val endDate: Date,
    val dateRef: Date,
    val allDay: Boolean,
    val color: String?
) {

    fun overlaps(event: CalendarEvent2): Boolean {
        // Spans are treated as half-open, start included and end excluded: an event from 9:00 to
        // 10:00 and one from 10:00 to 11:00 do not overlap.
        return startDate >= event.startDate && startDate < event.endDate
                || endDate > event.startDate && endDate <= event.endDate
                || event.startDate >= startDate && event.startDate < endDate
                || event.endDate > startDate && event.endDate <= endDate
    }

    fun findOverlapping(events: List<CalendarEvent2>): List<CalendarEvent2> =
        ArrayList<CalendarEvent2>().also { overlaping ->
            events.forEach {
                // The check uses equals rather than identity, so an equal copy of this event is
                // left out, not just this instance.
                if (it != this && this.overlaps(it)) {
                    overlaping.add(it)
                }
            }
        }

    override fun equals(other: Any?): Boolean {
        other as? CalendarEvent2 ?: return false
        return other.id == this.id &&
                other.allDay == allDay &&
                other.title == title &&
                other.endDate.time == endDate.time &&
                other.startDate.time == startDate.time &&
                other.color == color
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + allDay.hashCode()
        result = 31 * result + (color?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CalendarEvent(id=$id, title=$title, startDate=$startDate, " +
                "endDate=$endDate, dateRef=$dateRef, allDay=$allDay, color=$color)"
    }
}
