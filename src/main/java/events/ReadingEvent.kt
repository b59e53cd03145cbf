package events

// Same class as event.ReadingEvent, under the name its users in this package import, so EventBus
// delivers it to the subscribers of either name.
typealias ReadingEvent = event.ReadingEvent
