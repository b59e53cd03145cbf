package br.com.obnelia.appmail.events

// Same class as events.ContactAddedEvent, under the name its users in this package import, so
// EventBus delivers it to the subscribers of either name.
typealias ContactAddedEvent = events.ContactAddedEvent
