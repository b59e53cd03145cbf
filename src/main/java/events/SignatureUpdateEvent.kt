package events

/**
 * Posted when the signature of an account was saved.
 */
class SignatureUpdateEvent
