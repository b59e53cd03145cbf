package events

// Same class as app.calendar.event.CalendarEventUpdatedEvent, under the name its users in this
// package import, so EventBus delivers it to the subscribers of either name.
typealias CalendarEventUpdatedEvent = app.calendar.event.CalendarEventUpdatedEvent
