package events

/**
 * Posted when an additional account logged in.
 */
class LoginSuccessEvent
