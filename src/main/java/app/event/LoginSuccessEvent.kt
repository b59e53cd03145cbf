package app.event

// Same class as events.LoginSuccessEvent, under the name its users in this package import, so
// EventBus delivers it to the subscribers of either name.
typealias LoginSuccessEvent = events.LoginSuccessEvent
