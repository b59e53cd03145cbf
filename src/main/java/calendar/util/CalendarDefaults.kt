package calendar.util

/**
 * The receiver is not used; each read calls CalendarInstance.getInstance() again.
 */
val CalendarContext.defaultInstance: CalendarInstance
    get() = CalendarInstance.getInstance()
