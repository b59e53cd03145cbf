package app.event

// Same class as events.ContactDeletedEvent, under the name its users in this package import, so
// EventBus delivers it to the subscribers of either name. The contact screen posts it when it
// removes a contact; the contact list drops it.
typealias ContactDeleteEvent = events.ContactDeletedEvent
