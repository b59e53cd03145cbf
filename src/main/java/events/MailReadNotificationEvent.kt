package events

// Same class as app.mail.events.NotificationSetAsReadMailEvent, under the name its users in this
// package import, so EventBus delivers it to the subscribers of either name. The notification
// action that marks a mail read posts it for the mail list.
typealias MailReadNotificationEvent = app.mail.events.NotificationSetAsReadMailEvent
