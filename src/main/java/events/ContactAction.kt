package events

// Same class as app.mail.events.ContactAction, under the name its users in this package import, so
// EventBus delivers it to the subscribers of either name.
typealias ContactAction = app.mail.events.ContactAction
