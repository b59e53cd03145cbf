package events

// Same class as app.mail.events.MailReplacedInFolderEvent, under the name its users in this package
// import, so EventBus delivers it to the subscribers of either name.
typealias MailReplacedInFolderEvent = app.mail.events.MailReplacedInFolderEvent
