package app.mail.events

/**
 * Posted when the mail list was reloaded.
 */
class RefreshEvent
