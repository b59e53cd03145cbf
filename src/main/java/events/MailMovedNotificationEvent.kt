package events

// Same class as app.mail.events.NotificationMoveMailEvent, under the name its users in this package
// import, so EventBus delivers it to the subscribers of either name. The notification action that
// spams or deletes a mail posts it for the mail list.
typealias MailMovedNotificationEvent = app.mail.events.NotificationMoveMailEvent
