/*
 * A second name for CalendarEventRemovedEvent; both name one class.
 */
package app.calendar.events

typealias CalendarEventDeletedEvent = app.calendar.event.CalendarEventRemovedEvent
