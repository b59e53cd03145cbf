package app.event

// Same class as app.mail.events.MailReadEvent, under the name its users in this package import, so
// EventBus delivers it to the subscribers of either name.
typealias MailReadEvent = app.mail.events.MailReadEvent
