package app.push.model

import java.io.Serializable

/**
 * A marketing push message (push type jaiminho_push): the text JaiminhoPushNotificationDetailActivity
 * shows, its link button, and the product fields NotificationSender.sendWithData reports.
 */
data class NotificationData(
    val title: String? = null,
    val message: String? = null,
    val link: String? = null,
    val linkText: String? = null,
    val productId: String? = null,
    val productName: String? = null
) : Serializable
