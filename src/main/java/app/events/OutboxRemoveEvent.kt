package app.events

// Same class as app.mail.events.OutboxRemoveEvent, under the name its users in this package import,
// so EventBus delivers it to the subscribers of either name.
typealias OutboxRemoveEvent = app.mail.events.OutboxRemoveEvent
