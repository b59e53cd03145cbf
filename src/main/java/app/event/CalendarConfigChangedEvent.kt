package app.event

// Same class as app.calendar.event.CalendarConfigChangedEvent, under the name its users in this
// package import, so EventBus delivers it to the subscribers of either name.
typealias CalendarConfigChangedEvent = app.calendar.event.CalendarConfigChangedEvent
