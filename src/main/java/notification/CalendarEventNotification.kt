/*
 * Shows a reminder for a calendar event as soon as the object is constructed. The init block
 * creates the low-importance event channel on Android O and later if it is missing. It then fills
 * the builder with the event name, a start–end time line and the description, and posts it. The id
 * is the hash of the event uid, so a second reminder for the same event replaces the first instead
 * of stacking.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.calendar.util.getLocale
import app.mail.support.AppBrand
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.database.CalendarEventModel
import java.text.SimpleDateFormat
import java.util.Date

class CalendarEventNotification(context: Context, calendarEventModel: CalendarEventModel) {

    private val channelId = "CHANNEL_CALENDAR_EVENT"
    private val channelName = "Lembrete de evento"
    private val notificationId: Int = calendarEventModel.uid.hashCode()
    private val builder = NotificationCompat.Builder(context, channelId)
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    /**
     * Formats hour and minute in 24-hour form only, with no date, so an event that spans days
     * shows as two bare times.
     */
    private val dateFormat = SimpleDateFormat("HH:mm", getLocale())

    init {
        if (SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        showNotification(context, calendarEventModel)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        notificationManager?.let { notificationManager ->
            val channel = notificationManager.getNotificationChannel(channelId)

            // Settings are applied only when no channel with this id exists yet; an existing
            // channel keeps its current configuration.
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

    private fun showNotification(context: Context, model: CalendarEventModel) {
        // Date treats dateStart and dateEnd as epoch milliseconds. The two formatted times, such
        // as 09:00 and 10:30, fill the two placeholders of the string resource.
        val text = context.getString(R.string.calendar_notification_message, dateFormat.format(Date(model.dateStart)), dateFormat.format(Date(model.dateEnd)))

        builder.setContentTitle(model.name)
        builder.setContentText(text)
        builder.setSubText(model.description)
        builder.setSmallIcon(R.drawable.ic_calendar_notification)
        builder.setColor(ContextCompat.getColor(context, R.color.ColorIconsPrimary))
        builder.setAutoCancel(true)
        builder.setOngoing(false)

        notificationManager?.notify(notificationId, builder.build())
    }

    private fun accentColor(): Int {
        // Light colour by provider: blue for HOST, green for BOL, yellow for any other value.
        val accentColor = when (AppMail.config.provider) {
            AppBrand.HOST -> Color.BLUE
            AppBrand.BOL -> Color.GREEN
            else -> Color.YELLOW
        }
        return accentColor
    }

}
