package app.calendar.event

// Same class as CalendarEventAddedEvent (written with CalendarFragment, its subscriber), under the name its
// poster imports, so EventBus delivers it to the subscribers of either name.
typealias CalendarEventCreatedEvent = CalendarEventAddedEvent
