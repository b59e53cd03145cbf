/*
 * Posts, cancels and removes notifications for failed mail sends, with one channel and one channel
 * group per email address. Channel, group and notification ids are all built from the email, and
 * the notification id also uses the draft id, so the same inputs always hit the same slot.
 * showErrorNotification makes sure the channel exists on Android O and later, then builds a
 * tapped-notification intent that reopens the draft in WriteActivity. cancelErrorNotification
 * rebuilds the same hash to remove one draft's notification, while removeErrorGroup works per
 * email.
 */
package obdevan

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.app.PendingIntent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.mail.log.AppLog
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.notification.SendMailErrorData
import br.com.obnelia.appmail.model.parcelable.FolderParcelable

class ErrorNotificationHelper {
    private val channelName = "Erros de Envio"
    private val channelColor = Color.RED

    /**
     * Creates the channel only if none exists with this id, so settings a user changed on an
     * existing channel are kept. Callers must run this only on API 26 or later, where
     * NotificationChannel exists. The group is registered under the email so it shows the address
     * as its label.
     */
    private fun createChannel(
        notificationManager: NotificationManagerCompat,
        channelId: String,
        groupId: String,
        email: String
    ) {
        if (notificationManager.getNotificationChannel(channelId) == null) {
            val channel: NotificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )

            channel.apply {
                lightColor = channelColor
                enableLights(true)
                canShowBadge()
                setShowBadge(true)
                group = groupId
            }

            val group = NotificationChannelGroup(groupId, email)
            notificationManager.createNotificationChannelGroup(group)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun channelId(email: String): String {
        return "CHANNEL_ERROR_SEND_MAIL#$email"
    }

    private fun groupId(email: String): String {
        return "GROUP_ERROR_SEND_EMAIL#$email"
    }

    /**
     * Uses String.hashCode, so different email and draft pairs can collide. For example, email a@b
     * and draft 7 hash the string "HASH_ID_ERROR_SEND#a@b#7". The same pair always gives the same
     * Int, which serves as both request code and notification id.
     */
    private fun hashId(email: String, draftId: Long): Int {
        return "HASH_ID_ERROR_SEND#$email#$draftId".hashCode()
    }

    private fun notificationManager(context: Context): NotificationManagerCompat {
        return NotificationManagerCompat.from(context)
    }

    fun showErrorNotification(context: Context, errorData: SendMailErrorData) {
        val notificationManager = notificationManager(context)
        val channelId = channelId(errorData.email)
        val groupId = groupId(errorData.email)
        // Notification channels exist only from API 26, so older devices post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationManager, channelId, groupId, errorData.email)
        }

        val intent = Intent(context, WriteActivity::class.java)
        intent.putExtra("type", WriteActivity.WriteType.DRAFT)
        intent.putExtra("folder", FolderParcelable(Folder.folderDraft()))

        // Remote drafts pass the id as an Int uid, and toInt keeps only the low 32 bits of larger
        // Long values. Local drafts pass the full Long under a different key.
        if (errorData.isRemote) {
            intent.putExtra("mail_draft_uid", errorData.draftId.toInt())
        } else {
            intent.putExtra("mail_draft_id", errorData.draftId)
        }

        // If WriteActivity is already in the task, the activities above it are cleared instead of
        // stacking a new copy on top.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val requestCode = hashId(errorData.email, errorData.draftId)
        // Intent equality ignores extras, so a distinct request code per draft keeps each
        // notification's PendingIntent, and its draft extras, from being reused for another draft.
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE)
        val builder  = NotificationCompat.Builder(context, channelId).apply {
            setContentTitle(errorData.getTitleWithStyle())
            setContentText(errorData.msg)
            setSubText(errorData.email)
            setSmallIcon(R.drawable.ic_uolmail_nav)
            // Auto-cancel removes the notification on tap. Alerting only once means a repeat
            // failure for the same draft replaces the notification silently.
            setAutoCancel(true)
            setColor(ContextCompat.getColor(context, R.color.dt_main_default))
            setOnlyAlertOnce(true)
            setContentIntent(pendingIntent)
            setStyle(NotificationCompat.BigTextStyle().bigText(errorData.msg))
            setGroup(groupId)
        }

        val notification = builder.build()
        // Posting under the email and draft hash replaces any earlier notification for that draft
        // instead of adding a second one.
        notificationManager.notify(requestCode, notification)
    }

    /**
     * Failures from the notification manager are logged under NOTIFICATION_MANAGER and swallowed,
     * so callers never see an exception from this method.
     */
    fun removeErrorGroup(context: Context, email: String) {
        val notificationManager = notificationManager(context)
        val groupId = groupId(email)

        try {
            notificationManager.deleteNotificationChannelGroup(groupId)
        } catch (e: Exception) {
            AppLog.error("NOTIFICATION_MANAGER", "Cannot cancel notification", e)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                notificationManager.deleteNotificationChannelGroup(groupId)
            } catch (e: Exception) {
                AppLog.error("NOTIFICATION_MANAGER", "Cannot delete notification channel group", e)
            }
        }
    }

    /**
     * The notification is found only if email and draftId match exactly the values used when it
     * was posted, since both feed the hash. Failures are logged and swallowed.
     */
    fun cancelErrorNotification(context: Context, email: String, draftId: Long) {
        val notificationManager = notificationManager(context)
        val hashId = hashId(email, draftId)
        try {
            notificationManager?.cancel(hashId)
        } catch (e: Exception) {
            AppLog.error("NOTIFICATION_MANAGER", "Not cancel notification", e)
        }
    }
}
