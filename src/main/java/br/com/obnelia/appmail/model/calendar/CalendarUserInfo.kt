package br.com.obnelia.appmail.model.calendar

import L7.c_2

data class CalendarUserInfo(
    @c_2("default_calendar")
    val defaultCalendar: String,
    val calendars: List<String>
)
