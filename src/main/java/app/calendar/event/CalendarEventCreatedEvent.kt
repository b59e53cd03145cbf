/*
 * A second name for CalendarEventAddedEvent; both name one class.
 */
package app.calendar.event

typealias CalendarEventCreatedEvent = CalendarEventAddedEvent
