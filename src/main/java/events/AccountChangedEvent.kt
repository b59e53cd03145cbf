package events

/**
 * Posted when the current account changed.
 */
class AccountChangedEvent
