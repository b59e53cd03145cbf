/*
 * Gson reads the JSON key default_calendar into defaultCalendar, alongside the user's calendar
 * list.
 */
package br.com.obnelia.appmail.model.calendar

import com.google.gson.annotations.SerializedName

data class CalendarUserInfo(
    @SerializedName("default_calendar")
    val defaultCalendar: String,
    val calendars: List<String>
)
