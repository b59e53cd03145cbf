/*
 * Declares one method that takes an event name and the message data and reports them.
 */
package app.push.sender

import app.push.model.NotificationData

/** Reports a marketing push message to analytics. */
interface PushNotificationSender {
    fun send(name: String, notificationData: NotificationData)
}
