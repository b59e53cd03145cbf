package events

// Same class as event.MailEvent, under the name its users in this package import, so EventBus
// delivers it to the subscribers of either name.
typealias MailEvent = event.MailEvent
