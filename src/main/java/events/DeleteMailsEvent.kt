package events

// Same class as app.mail.events.DeleteMailsEvent, under the name its users in this package import,
// so EventBus delivers it to the subscribers of either name.
typealias DeleteMailsEvent = app.mail.events.DeleteMailsEvent
