package events

// Same class as app.mail.events.OutboxAddEvent, under the name its users in this package import, so
// EventBus delivers it to the subscribers of either name.
typealias OutboxAddEvent = app.mail.events.OutboxAddEvent
