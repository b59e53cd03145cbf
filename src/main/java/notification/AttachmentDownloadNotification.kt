/*
 * Posts a one-off notification for a finished attachment download; constructing the object does
 * all the work, so callers call no methods on it. The init block first makes sure the
 * low-importance download channel exists on Android O and later. It then takes the success or
 * failure branch, and each branch fills the shared builder and posts under an id derived from the
 * attachment. Because that id comes from the attachment id, a later result for the same attachment
 * replaces the earlier notification instead of adding a second one.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import app.mail.support.AppBrand
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.AttachmentDownload
import java.lang.ref.WeakReference

open class AttachmentDownloadNotification(context: Context, attachmentDownload: AttachmentDownload, success: Boolean) {

    private val channelId = "CHANNEL_DOWNLOAD_ATTACHMENT"
    private val channelName = "Download de Anexo"
    private val notificationId: Int = attachmentDownload.attachmentId.hashCode()
    private val builder = NotificationCompat.Builder(context, channelId)
    /**
     * Only the success path reads this reference, to build the tap intent; when the reference is
     * empty, the intent is skipped.
     */
    private val contextRef = WeakReference(context)
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    init {
        // The channel is created before any notify call because on Android O and later a post to a
        // channel that does not exist is not shown; older versions have no channels.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        if (success) {
            showSuccessNotification(attachmentDownload)
        } else {
            showFailureNotification(attachmentDownload)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        notificationManager?.let { notificationManager ->
            val channel = notificationManager.getNotificationChannel(channelId)

            // The existing-channel check means the settings below are applied only when the
            // channel is first created, and an existing channel is left as it is.
            if (channel == null) {
                val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
                notificationChannel.lightColor = accentColor()
                notificationChannel.canShowBadge()
                notificationChannel.setShowBadge(true)
                notificationChannel.enableVibration(false)

                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    private fun accentColor(): Int {
        // Picks the channel light colour by provider: blue for HOST, green for BOL, yellow for
        // every other provider.
        val accentColor = when (AppMail.config.provider) {
            AppBrand.HOST -> Color.BLUE
            AppBrand.BOL -> Color.GREEN
            else -> Color.YELLOW
        }
        return accentColor
    }

    private fun showFailureNotification(attachmentDownload: AttachmentDownload) {
        builder.setContentTitle("Falha no download")
        builder.setContentText(attachmentDownload.filename)
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
        builder.setAutoCancel(true)
        builder.setOngoing(false)

        notificationManager?.notify(notificationId, builder.build())
    }

    private fun showSuccessNotification(attachmentDownload: AttachmentDownload) {
        val openFileIntent = Intent(Intent.ACTION_VIEW).apply {

            setDataAndType(attachmentDownload.uri, attachmentDownload.mimeType)
            // Lets the app that handles ACTION_VIEW read the content URI it receives, which it
            // could not open otherwise.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val pendingIntent = contextRef.get()?.let { context ->
            PendingIntent.getActivity(context, 0, openFileIntent, PendingIntent.FLAG_IMMUTABLE)
        }

        // A null pendingIntent here, from an emptied context reference, leaves the notification
        // without a tap action.
        builder.setContentTitle("Download concluído")
        builder.setContentIntent(pendingIntent)
        builder.setContentText(attachmentDownload.filename)
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
        builder.setAutoCancel(true)
        builder.setOngoing(false)

        notificationManager?.notify(notificationId, builder.build())
    }

}
