package app.events

// Same class as app.mail.events.SendingStateEvent, under the name its users in this package import,
// so EventBus delivers it to the subscribers of either name.
typealias SendingStateEvent = app.mail.events.SendingStateEvent
