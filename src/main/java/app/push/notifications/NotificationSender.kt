/*
 * Sends named notifications with parameter maps; sendWithData builds the parameters from the
 * product fields of NotificationData.
 */
package app.push.notifications

import app.push.model.NotificationData

interface NotificationSender {
  fun send(name: String, params: Map<String, Any?>)

  fun sendWithData(name: String, notificationData: NotificationData): Unit = with(notificationData) {
    // With no productId the map is empty; otherwise productName is added even when it is null.
    val locals: Map<String, Any?> = if (productId != null) {
      mapOf(
        "cd_product_id" to productId,
        "cd_product_name" to productName
      )
    } else {
      emptyMap()
    }

    send(name, locals)
  }
}
