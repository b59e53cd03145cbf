package app.event

// Same class as events.ContactEditedEvent, under the name its users in this package import, so
// EventBus delivers it to the subscribers of either name. The contact screen posts it when it
// changes a contact; the contact list replaces it.
typealias ContactUpdateEvent = events.ContactEditedEvent
