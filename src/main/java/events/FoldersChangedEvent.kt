package events

// Same class as app.mail.events.FoldersChangedEvent, under the name its users in this package
// import, so EventBus delivers it to the subscribers of either name.
typealias FoldersChangedEvent = app.mail.events.FoldersChangedEvent
