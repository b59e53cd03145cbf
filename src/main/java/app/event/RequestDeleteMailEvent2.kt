package app.event

// Same class as app.mail.events.RequestDeleteContactMailEvent, under the name its users in this
// package import, so EventBus delivers it to the subscribers of either name. The contact screen
// receives the delete confirmed in a mail opened from it.
typealias RequestDeleteMailEvent2 = app.mail.events.RequestDeleteContactMailEvent
