/*
 * Builds the broadcast PendingIntents behind the action buttons of new-mail notifications. Each
 * one packs the mail into a MailActionData and puts the notification id in the extras for
 * MailNotificationActionReceiver.
 */
package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.mail.log.AppLog
import br.com.obnelia.appmail.broadcast.MailNotificationActionReceiver
import br.com.obnelia.appmail.model.notification.MailNotificationData

class MailNotificationIntentFactory {

    fun createActionPendingIntent(notificationId: Int, context: Context, actionId: Int, mail: MailNotificationData): PendingIntent {
        val mailActionData = MailActionData(mail.mailPreview.uid, mail.email, mail.folder.folderName, mail.mailPreview.sender.email)

        val intent = Intent(context, MailNotificationActionReceiver::class.java).apply {
            // The request code is 0 for every action and extras are ignored when PendingIntents
            // are matched. So this action string, built from the action label, folder and uid, is
            // what keeps intents for different buttons and mails apart.
            action = buildActionKey(context, actionId, mailActionData.mailUid, mailActionData.folderName)
            putExtra("extra_not_id", notificationId)
            putExtra("extra_mail_data", mailActionData)
        }

        AppLog.debug(tag = "makeMailPendingIntent", msg = "Making intent with notificationId[$notificationId] data[$mailActionData]")
        // FLAG_CANCEL_CURRENT discards any matching earlier PendingIntent, so the receiver gets
        // the fresh extras.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    fun buildActionKey(context: Context, actionId: Int, mailUid: Int, folderName: String) = "${context.getString(actionId)}_${folderName}_${mailUid}}"

}
