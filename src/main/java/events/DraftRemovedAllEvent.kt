package events

// Same class as app.mail.events.DraftRemovedAllEvent, under the name its users in this package
// import, so EventBus delivers it to the subscribers of either name.
typealias DraftRemovedAllEvent = app.mail.events.DraftRemovedAllEvent
