package events

/**
 * Posted when the current account left and no other account took its place.
 */
class LogoutEvent
