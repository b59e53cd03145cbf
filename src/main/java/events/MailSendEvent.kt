package events

// Same class as event.MailListEvent, under the name its users in this package import, so EventBus
// delivers it to the subscribers of either name. A send from the mail list (not from the reading
// screen).
typealias MailSendEvent = event.MailListEvent
