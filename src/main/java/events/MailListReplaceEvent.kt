package events

// Same class as app.mail.events.MailListReplaceEvent, under the name its users in this package
// import, so EventBus delivers it to the subscribers of either name.
typealias MailListReplaceEvent = app.mail.events.MailListReplaceEvent
