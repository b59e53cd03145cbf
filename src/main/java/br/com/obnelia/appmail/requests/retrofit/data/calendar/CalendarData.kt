/*
 * Converts calendar data in both directions between the app's model types and the wire classes
 * nested here. The fromResponse functions turn Event, Rule, Attendee, UserInfo and Config into
 * model objects and parse their date strings. The toRequest functions build Config and
 * CreateOrEditEvent from model config and form data and format dates back into strings. Two lazily
 * created SimpleDateFormat instances hold the date patterns: a date-time one for event start/end
 * and rule end, and a date-only one for rule excluded dates. fromEvent copies a CalendarEvent into
 * form data for editing, and toRequest later turns that form data into a request.
 */
package br.com.obnelia.appmail.requests.retrofit.data.calendar

import com.google.gson.annotations.SerializedName

import app.calendar.util.getLocale
import app.calendar.util.toCalendarEventColor

import br.com.obnelia.appmail.features.calendar.data.CalendarEventColor
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import br.com.obnelia.appmail.model.calendar.CalendarViewFormat

import com.fasterxml.jackson.annotation.JsonInclude

import com.google.common.base.CaseFormat

import java.text.SimpleDateFormat
import java.util.Locale

class CalendarData {

    object Mapper {

        /**
         * Date-time pattern used both to parse response dates and to format request dates, so both
         * directions use the same text layout.
         */
        private val simpleDateFormat by lazy {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getLocale())
        }

        /**
         * Date-only pattern, applied to rule excluded dates in both directions.
         */
        val excludedDatesSimpleDateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat("yyyy-MM-dd", getLocale())
        }

        /**
         * Looks up the enum by its rawValue; an unrecognised string falls back to DEFAULT_FORMAT
         * instead of throwing.
         */
        private fun fromViewFormatRawValue(rawValue: String): CalendarViewFormat {
            return CalendarViewFormat.values().find {
                it.rawValue == rawValue
            } ?: DEFAULT_FORMAT
        }

        /**
         * Guava splits the enum name on underscores and capitalises each word, then the first
         * letter is lowered, so a name such as DARK_RED becomes DarkRed and then darkRed. A null
         * color gives null, which NON_EMPTY leaves out of the request.
         */
        private fun mapToColorName(event: CalendarEventColor?): String? {
            if (event == null) {
                return null
            }

            return CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, event.name)
                .decapitalize(getLocale())
        }

        /**
         * Arguments are positional, so their order must match the CalendarEventFormData
         * constructor. A null organizer becomes an empty string.
         */
        fun fromEvent(event: CalendarEvent): CalendarEventFormData {
            return CalendarEventFormData(
                event.name,
                event.dateStart,
                event.dateEnd,
                event.allDay,
                event.description,
                event.rawDescription,
                event.attendees,
                event.rule,
                event.meeting,
                event.owner,
                event.organizer ?: "",
                event.reminder,
                event.location,
                event.color
            )
        }

        /**
         * start and end must match the date-time pattern, or parse throws. Missing optional fields
         * default to false, empty strings or an empty attendee list.
         */
        fun fromResponse(result: Event): CalendarEvent = with(result) {
            CalendarEvent(
                uid = uid,
                name = name,
                dateStart = simpleDateFormat.parse(start)!!,
                dateEnd = simpleDateFormat.parse(end)!!,
                allDay = allDay ?: false,
                description = description ?: "",
                rawDescription = rawDescription ?: "",
                attendees = attendees?.map { it.fromResponse() } ?: emptyList(),
                rule = rrule?.fromResponse(),
                meeting = meeting,
                owner = owner,
                organizer = organizer,
                reminder = reminder,
                color = color?.let { it.toCalendarEventColor() },
                location = location
            )
        }

        /**
         * viewFormat is sent as the enum's rawValue, the same value fromViewFormatRawValue matches
         * when reading a Config back.
         */
        fun toRequest(config: CalendarConfig): Config = Config(
            viewFormat = config.viewFormat.rawValue,
            alarmTime = config.alarmTime,
            alarmEnabled = config.alarmEnabled,
            eventLength = config.eventLength,
            timezone = config.timezone
        )

        /**
         * calendar and timezone come from the caller, not the form data. Attendees and the rule
         * are converted by the private extensions below.
         */
        fun toRequest(data: CalendarEventFormData, calendar: String, timezone: String): CreateOrEditEvent  {
            return CreateOrEditEvent(
                calendar = calendar,
                timezone = timezone,
                name = data.name,
                start = simpleDateFormat.format(data.dateStart),
                end = simpleDateFormat.format(data.dateEnd),
                allDay = data.allDay,
                description = data.description,
                reminder = data.reminder,
                attendees = data.attendees.map { it.toRequest() },
                rrule = data.rule?.toRequest(),
                organizer = data.organizer,
                color = mapToColorName(data.color),
                location = data.location
            )
        }

        /**
         * frequency must exactly equal a CalendarFrequency constant name, or valueOf throws
         * IllegalArgumentException. A null frequencyValues or excludedDates becomes an empty
         * mutable collection.
         */
        fun Rule.fromResponse() = CalendarRule(
            frequency = CalendarFrequency.valueOf(frequency),
            frequencyValues = frequencyValues?.toMutableSet() ?: mutableSetOf(),
            end = if (end.isNullOrBlank()) {
                // A null or blank end means the rule has no end date.
                null
            } else {
                simpleDateFormat.parse(end)
            },
            excludedDates = excludedDates?.asSequence()
                ?.mapNotNull { excludedDatesSimpleDateFormat.parse(it) }
                ?.toMutableList() ?: mutableListOf()
        )

        /**
         * Locale.ROOT keeps the uppercasing independent of the device locale, so the sent name is
         * the same on every device.
         */
        private fun CalendarRule.toRequest() = Rule(
            frequency = frequency.name.uppercase(Locale.ROOT),
            frequencyValues = frequencyValues.toList(),
            end = end?.let { simpleDateFormat.format(it) },
            excludedDates = excludedDates.map {
                excludedDatesSimpleDateFormat.format(it)
            }
        )

        /**
         * Maps by position: email, then name.
         */
        fun Attendee.fromResponse() = CalendarAttendee(
            email,
            name
        )

        private fun CalendarAttendee.toRequest() = Attendee(
            email,
            name
        )

        /**
         * defaultCalendar is read from the default_calendar key through Gson's SerializedName.
         */
        fun UserInfo.fromResponse(): CalendarUserInfo = CalendarUserInfo(
            defaultCalendar = defaultCalendar,
            calendars = calendars
        )

        /**
         * An unknown viewFormat falls back to DEFAULT_FORMAT rather than failing the whole
         * conversion.
         */
        fun Config.fromResponse(): CalendarConfig = CalendarConfig(
            viewFormat = fromViewFormatRawValue(viewFormat),
            alarmEnabled = alarmEnabled,
            alarmTime = alarmTime,
            eventLength = eventLength,
            timezone = timezone
        )
    }

    /**
     * A null name is left out of the serialised attendee.
     */
    data class Attendee(
        val email: String,
        @JsonInclude(JsonInclude.Include.NON_NULL)
        val name: String? = null
    )

    /**
     * NON_EMPTY omits an empty attendee list and any null or empty reminder, color or location.
     * rrule is omitted only when it is null.
     */
    data class CreateOrEditEvent(
        val calendar: String,
        val timezone: String,
        val name: String,
        val start: String,
        val end: String,
        val allDay: Boolean,
        val description: String,
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        val attendees: List<Attendee>,
        @JsonInclude(JsonInclude.Include.NON_NULL)
        val rrule: Rule?,
        val organizer: String,
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        val reminder: String? = null,
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        val color: String? = null,
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        val location: String? = null
    )

    data class CreateOrEditEventResponse(
        val uid: String,
        val name: String,
        val description: String,
        val start: String,
        val end: String
    )

    /**
     * frequencyValues defaults to an empty list, but the response may still set it to null, which
     * fromResponse handles.
     */
    data class Rule(
        val frequency: String,
        val frequencyValues: List<Int>? = emptyList(),
        val end: String? = null,
        val excludedDates: List<String> = mutableListOf()
    )

    /**
     * attendees and rrule have no defaults, so a value must be given even though it may be null.
     */
    data class Event(
        val uid: String,
        val name: String,
        val start: String,
        val end: String,
        val allDay: Boolean? = false,
        val description: String? = null,
        val rawDescription: String? = null,
        val attendees: List<Attendee>?,
        val rrule: Rule?,
        val meeting: Boolean,
        val owner: Boolean,
        val organizer: String? = null,
        val reminder: String? = null,
        val color: String? = null,
        val location: String? = null
    )

    /**
     * The same shape is used for requests and responses. viewFormat carries the enum's rawValue.
     */
    data class Config(
        val viewFormat: String,
        val alarmEnabled: Boolean,
        val alarmTime: Int,
        val eventLength: Int,
        val timezone: String
    )

    data class UserInfo(
        @SerializedName("default_calendar")
        val defaultCalendar: String,
        val calendars: List<String>
    )

    data class ListEventsResponse(
        val events: List<Event>
    )

    companion object {
        // Fallback view format for unknown rawValue strings.
        val DEFAULT_FORMAT = CalendarViewFormat.DAY
    }
}
