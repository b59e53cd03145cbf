/*
 * Forwards each report unchanged to NotificationSender.sendWithData, so callers depend on
 * PushNotificationSender rather than on NotificationSender.
 */
package app.push.sender

import app.push.model.NotificationData
import app.push.notifications.NotificationSender

class PushNotificationSenderImpl(private val notificationSender: NotificationSender) : PushNotificationSender {
    override fun send(name: String, notificationData: NotificationData) =
        notificationSender.sendWithData(name, notificationData)
}
