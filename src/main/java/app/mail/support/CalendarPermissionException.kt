package app.mail.support

/**
 * Thrown by CalendarSync when the app lacks the calendar read/write permission.
 */
class CalendarPermissionException : Exception("Calendar permission not granted")
