package events

// Same class as app.mail.events.RequestMoveMailEvent, under the name its users in this package
// import, so EventBus delivers it to the subscribers of either name. BoxActivity posts it when the
// mail being read is moved, as ReadActivity posts RequestMoveMailEvent.
typealias MailMovedEvent = app.mail.events.RequestMoveMailEvent
