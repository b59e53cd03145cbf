/*
 * Turns the string map of a push into a system notification and posts it, so that a tap opens the
 * detail screen carrying the message. The map is first read into NotificationData, then the
 * notification manager is fetched and the channel is ensured. The detail intent is wrapped in a
 * PendingIntent whose request code is the message's hash, and the built notification is posted
 * under that same number. The message's hash is therefore both the PendingIntent request code and
 * the notification id.
 */
package push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.push.model.NotificationData
import br.com.obnelia.lib.jaiminhopush.JaiminhoPushNotificationDetailActivity

/**
 * Shows a marketing push (FCM type jaiminho_push, from UOFirebaseInstanceService) as a
 * notification; tapping it opens JaiminhoPushNotificationDetailActivity with the message
 * (extras notification_data and from_push).
 */
class PushHandler {

    fun show(context: Context, data: Map<String, String>, smallIcon: Int, color: Int) {
        // Each field comes from a fixed key of the map; a key that is absent gives a null field,
        // and a null title or message simply leaves that text out.
        val notificationData = NotificationData(
            title = data["title"],
            message = data["message"],
            link = data["link"],
            linkText = data["link_text"],
            productId = data["product_id"],
            productName = data["product_name"]
        )
        // Without a notification service nothing is built or shown.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return

        // Channels exist only from Android 8.0; creating the channel again on every push is
        // allowed, because the system keeps the channel that already has this id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Notificações", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }

        // Each message gets its own id, so its PendingIntent keeps its own extras.
        val notificationId = notificationData.hashCode()
        val detailIntent = Intent(context, JaiminhoPushNotificationDetailActivity::class.java).apply {
            putExtra("notification_data", notificationData)
            putExtra("from_push", true)
            // A new task is needed here, because the tap comes from outside any of the app's
            // activities.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an intent already pending under the same
        // request code; recent Android versions require a mutability flag, here immutable.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, detailIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The big-text style lets a long message expand beyond one line, and auto-cancel removes
        // the notification once it is tapped.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIcon)
            .setColor(color)
            .setContentTitle(notificationData.title)
            .setContentText(notificationData.message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationData.message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // Posting under an id already shown replaces that notification instead of adding a second
        // one.
        notificationManager.notify(notificationId, notification)
    }

    private companion object {
        /**
         * Renaming this id makes the system create a new channel; the old channel stays in the
         * app's settings.
         */
        const val CHANNEL_ID = "CHANNEL_PUSH"
    }
}
