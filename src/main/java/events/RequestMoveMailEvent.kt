package events

// Same class as app.mail.events.RequestMoveMailEvent, under the name its users in this package
// import, so EventBus delivers it to the subscribers of either name.
typealias RequestMoveMailEvent = app.mail.events.RequestMoveMailEvent
