package events

// Same class as event.MailEvent, under the name its users in this package import, so EventBus
// delivers it to the subscribers of either name. BoxActivity picks the snackbar anchor of a queued
// send from it, as the reading screen does.
typealias ContentEvent = event.MailEvent
