/*
 * Posts one notification per new mail, grouped per account, and adds a group summary once the
 * group holds more than one entry. The constructor does everything. It ensures the account's
 * channel and channel group exist, builds intents that open the mail and report dismissal, and
 * draws a round initial avatar. It then adds three action buttons and posts the mail under its
 * hash id before calling showSummaryNotification. The companion derives the per-account group key
 * and summary id, and removes mail notifications, cancelling the summary when it is the only entry
 * left.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.calendar.util.addFirstAction
import app.calendar.util.addSecondAction
import app.calendar.util.addThirdAction
import app.mail.log.AppLog
import app.mail.support.AppBrand
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.broadcast.NotificationDismissedReceiver
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.notification.MailNotificationData
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable

open class NewMailNotification(context: Context, data: MailNotificationData) {

    /**
     * A channel per e-mail address lets the user tune notification settings separately for each
     * account.
     */
    private val channelId = "CHANNEL_NEW_MAIL#${data.email}"
    private val channelName: String = "Novos e-mails"
    private val notificationId: Int = data.getHashId()
    private val avatarSize: Float = context.resources.getDimension(R.dimen.item_avatar_size)
    private val groupKey = NewMailHelper.buildGroupKey(data.email)
    private val summaryId = NewMailHelper.buildSummaryId(data.email)
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    init {
        if (SDK_INT >= Build.VERSION_CODES.O) {
            // Runs before notify because on Android O and later a post to a missing channel is not
            // shown.
            createChannel(data.email)
        }

        val parcelableMail = MailPreviewParcelable(data.mailPreview)
        val parcelableFolder = FolderParcelable(data.folder)

        val boxIntent = Intent(context, BoxActivity::class.java).apply {
            putExtra("IS_NOTIFICATION", true)
            putExtra("EMAIL", data.email)
            putExtra("FOLDER", parcelableFolder)
            putExtra("MAIL_PREVIEW", parcelableMail)
            this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val openMailInAppPendingIntent: PendingIntent =
            PendingIntent.getActivity(context, notificationId, boxIntent, PendingIntent.FLAG_IMMUTABLE)

        val dismissedIntent = Intent(context, NotificationDismissedReceiver::class.java)
        // Reports to NotificationDismissedReceiver when the user swipes the notification away; the
        // per-mail request code keeps these intents apart as well.
        val onDismissedPendingIntent: PendingIntent = PendingIntent.getBroadcast(context, notificationId, dismissedIntent, PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(context, channelId)


        val mailPreview = data.mailPreview
        builder.setContentTitle(data.getTitle())
        builder.setContentText(data.getContentText())
        builder.setSubText(data.getSubText())
        builder.setSmallIcon(R.drawable.ic_notification_small_icon)
        builder.setColorized(true)
        builder.setLargeIcon(createAvatarBitmap(
            context, avatarSize, avatarSize,
            mailPreview.sender.color,
            mailPreview.sender.firstChar))
        builder.setColor(ContextCompat.getColor(context, R.color.ColorIconsPrimary))
        builder.setAutoCancel(true)
        builder.setContentIntent(openMailInAppPendingIntent)
        builder.setDeleteIntent(onDismissedPendingIntent)

        // Buttons appear in the order they are added, so the helpers run first, third, second.
        builder.addFirstAction(notificationId, context, data)
        builder.addThirdAction(notificationId, context, data)
        builder.addSecondAction(notificationId, context, data)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(data.getFullContentText()))
        // Joins the account group. Within the group the sort key compares as a string. For
        // example, uid 2000000000 gives 147483647, padded to 0147483647, so every key has ten
        // digits and a higher uid yields a smaller key.
        builder.setGroup(groupKey)
        // Inverted, zero-padded uid so that newer mails sort first
        builder.setSortKey((Int.MAX_VALUE - mailPreview.uid).toString().padStart(10, '0'))

        val notification = builder.build()
        Log.d("SORT_KEY", notification.sortKey)

        // The mail is posted before the summary check so that the count in showSummaryNotification
        // already includes it.
        notificationManager?.notify(notificationId, notification)
        showSummaryNotification(context, data.email)
    }

    /**
     * Requires both the id and the group to match; any exception from the system service is read
     * as not active.
     */
    private fun isNotificationActive(id: Int, groupKey: String) = try {
        notificationManager?.activeNotifications?.any { notification ->
            notification.groupKey.contains(other = groupKey) && notification.id == id
        } ?: false
    } catch (e: Exception) {
        false
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(email: String) {
        notificationManager?.let { notificationManager ->
            val channel = notificationManager.getNotificationChannel(channelId)

            if (channel == null) {
                // Settings below are applied only on first creation, because an existing channel
                // is found and kept.
                val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                val groupKey = NewMailHelper.buildGroupKey(email)
                notificationChannel.lightColor = accentColor()
                notificationChannel.enableLights(true)

                notificationChannel.canShowBadge()
                notificationChannel.setShowBadge(true)
                notificationChannel.group = groupKey

                // The group is registered before the channel because the system rejects a channel
                // whose group does not exist yet; the group label shown to the user is the e-mail
                // address.
                notificationManager.createNotificationChannelGroup(
                    NotificationChannelGroup(groupKey, email)
                )

                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    /**
     * Draws a circle filled with the sender colour and a white, centred character, with the text
     * size at 55% of the width. toInt truncates the size, so 40.5 px becomes a 40 px bitmap while
     * the oval still uses the float bounds.
     */
    private fun createAvatarBitmap(context: Context, width: Float, height: Float, color: Int, char: String): Bitmap {
        val sizeW = width.toInt()
        val sizeH = height.toInt()

        val bitmap = Bitmap.createBitmap(sizeW, sizeH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val backgroundColor = Paint()
        backgroundColor.color = color
        canvas.drawOval(0f, 0f, width, height, backgroundColor)

        val textPaint = Paint()
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = FontLoader.loadTypeface(context, FontLoader.FontStyle.REGULAR)

        textPaint.textSize = width * 0.55f
        val x = width / 2
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the glyph. With ascent -20 and descent 5 on a 40 px avatar, y is 20 + 7.5 =
        // 27.5.
        val y = height / 2 - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(char, x, y, textPaint)

        return bitmap
    }

    private fun showSummaryNotification(context: Context, email: String) {
        // A summary that is already showing is left untouched, so it is posted at most once until
        // it is removed.
        if (isNotificationActive(summaryId, groupKey)) {
            return
        }

        // The system's group key is a longer string that embeds the setGroup value, hence the
        // contains check when counting. Fewer than two entries means a lone mail, which needs no
        // summary.
        val counter = countGroupNotifications(groupKey)
        if (counter < 2) return

        val boxIntent = Intent(context, BoxActivity::class.java).apply {
            putExtra("IS_SUMMARY", true)
            putExtra("EMAIL", email)
            this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        val openMailInAppPendingIntent: PendingIntent = PendingIntent.getActivity(context, summaryId, boxIntent, PendingIntent.FLAG_IMMUTABLE)

        // The summary uses the account channel, so the same user settings apply to it.
        val builder = NotificationCompat.Builder(context, channelId)

        builder.setSmallIcon(R.drawable.ic_notification_small_icon)
        builder.setColorized(true)
        builder.setColor(ContextCompat.getColor(context, R.color.ColorIconsPrimary))
        builder.setStyle(NotificationCompat.BigTextStyle().setSummaryText(email))
        builder.setGroup(groupKey)
        // Marks this entry as the group summary, which the system uses to bundle the account's
        // mail notifications beneath it.
        builder.setGroupSummary(true)
        builder.setAutoCancel(true)
        builder.setContentIntent(openMailInAppPendingIntent)

        notificationManager?.notify(summaryId, builder.build())
    }

    private fun accentColor(): Int {
        val accentColor = when (AppMail.config.provider) {
            AppBrand.HOST -> Color.BLUE
            AppBrand.BOL -> Color.GREEN
            else -> Color.YELLOW
        }
        return accentColor
    }

    /**
     * Counts every active notification in the group, summary included; an exception counts as
     * zero, so no summary is posted.
     */
    private fun countGroupNotifications(groupKey: String) = try {
        notificationManager?.activeNotifications?.count {
            it.groupKey.contains(groupKey)
        } ?: 0
    } catch (e: Exception) {
        0
    }

    companion object NewMailHelper {

        /**
         * Both values depend only on the e-mail, so the constructor and the cancel helpers compute
         * the same id and key for one account.
         */
        fun buildSummaryId(email: String) = "SUMMARY_ID#$email".hashCode()

        fun buildGroupKey(email: String) = "GROUP_NEW_EMAIL#$email"

        fun cancelMailNotification(context: Context, folder: Folder, email: String, mail: MailPreview) {
            // Derives the notification id from the mail, account and folder, then hands off to
            // cancelNotificationById, which also tidies up the summary.
            val notificationId = mail.getHashId(email, folder)
            cancelNotificationById(context, email, notificationId)
        }

        fun cancelGroupNotifications(context: Context, email: String) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            val groupName = buildGroupKey(email)

            try {
                // Cancels every active entry in the account group, summary included. On Android O
                // and later it then deletes the channel group, which also removes the account
                // channel; the next new mail recreates both.
                nm?.activeNotifications?.filter { sbn ->
                    sbn?.groupKey?.contains(groupName) == true
                }?.forEach { sbn ->
                    nm?.cancel(sbn.id)
                }
            } catch (e: Exception) {
                AppLog.error("NOTIFICATION_MANAGER", "Cannot cancel notification", e)
            }

            if (SDK_INT >= Build.VERSION_CODES.O) {
                nm?.let { notificationManager ->
                    try {
                        notificationManager.deleteNotificationChannelGroup(groupName)
                    } catch (e: Exception) {
                        AppLog.error("NOTIFICATION_MANAGER", "Cannot delete notification channel group", e)
                    }
                }
            }
        }

        fun cancelNotificationById(context: Context, email: String, notificationId: Int) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

            nm?.let { notificationManager ->
                try {
                    notificationManager.cancel(notificationId)
                } catch (e: Exception) {
                    AppLog.error("NOTIFICATION_MANAGER", "Not cancel notification", e)
                }
            }

            val groupName = buildGroupKey(email)
            try {
                val activeNotifications = nm?.activeNotifications?.filter { sbn ->
                    sbn?.groupKey?.contains(groupName) == true
                }

                val summaryId = buildSummaryId(email)
                // The summary is cancelled only when it is the sole active entry left. A summary
                // plus one mail keeps it, and an empty or null list changes nothing.
                if (activeNotifications != null && activeNotifications.size == 1 && activeNotifications[0].id == summaryId) {
                    nm?.cancel(summaryId)
                }
            } catch (e: Exception) {
                AppLog.error("NOTIFICATION_MANAGER", "Cannot cancel notification", e)
            }
        }
    }
}
