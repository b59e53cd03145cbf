package app.calendar.util

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.notification.MailNotificationData
import notification.MailNotificationIntentFactory

/**
 * Extension function to add the first action to a notification.
 *
 * @param notificationId The ID of the notification.
 * @param context The context in which the function is called.
 * @param mailNotificationData The data associated with the notification.
 */
internal fun NotificationCompat.Builder.addFirstAction(
    notificationId: Int,
    context: Context,
    mailNotificationData: MailNotificationData,
) {
    val factory = MailNotificationIntentFactory()

    // The resource passed to the factory selects what the action does. The button label comes from
    // a separate string, so changing one does not change the other.
    val firstActionIntent: PendingIntent = factory.createActionPendingIntent(
        notificationId,
        context,
        R.string.not_action_readed,
        mailNotificationData
    )
    // Icon 0 means the button has no icon. Buttons appear in the order the add functions are
    // called, so callers decide whether read, spam and delete show first, second or third.
    this.addAction(0, context.getString(R.string.not_action_readed), firstActionIntent)
}

/**
 * Extension function to add the second action to a notification.
 *
 * @param notificationId The ID of the notification.
 * @param context The context in which the function is called.
 * @param mailNotificationData The data associated with the notification.
 */
internal fun NotificationCompat.Builder.addSecondAction(
    notificationId: Int,
    context: Context,
    mailNotificationData: MailNotificationData,
) {
    val factory = MailNotificationIntentFactory()

    // This differs from the first action only in the spam action resource and its label. Each
    // call creates its own factory.
    val secondActionIntent: PendingIntent = factory.createActionPendingIntent(
        notificationId,
        context,
        R.string.not_action_spam,
        mailNotificationData
    )
    this.addAction(0, context.getString(R.string.not_action_spam), secondActionIntent)
}

/**
 * Extension function to add the third action to a notification.
 *
 * @param notificationId The ID of the notification.
 * @param context The context in which the function is called.
 * @param mailNotificationData The data associated with the notification.
 */
internal fun NotificationCompat.Builder.addThirdAction(
    notificationId: Int,
    context: Context,
    mailNotificationData: MailNotificationData,
) {
    val factory = MailNotificationIntentFactory()

    // This differs from the others only in the delete action resource and its label. The same
    // notificationId is passed so every action refers to one notification.
    val thirdActionIntent: PendingIntent = factory.createActionPendingIntent(
        notificationId,
        context,
        R.string.not_action_delete,
        mailNotificationData
    )
    this.addAction(0, context.getString(R.string.not_action_delete), thirdActionIntent)
}
