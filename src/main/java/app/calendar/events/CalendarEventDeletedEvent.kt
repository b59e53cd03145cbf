package app.calendar.events

// Same class as app.calendar.event.CalendarEventRemovedEvent (written with CalendarFragment, its subscriber),
// under the name its poster imports, so EventBus delivers it to the subscribers of either name.
typealias CalendarEventDeletedEvent = app.calendar.event.CalendarEventRemovedEvent
