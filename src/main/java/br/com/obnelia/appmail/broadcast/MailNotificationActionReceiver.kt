/*
 * Handles taps on the read, spam and delete buttons of new-mail notifications. It rebuilds minimal
 * mail and folder handles from the parcelable extra, dismisses the notification, then matches the
 * intent action against keys built for that same mail and folder. A matching action posts an
 * EventBus event, records an analytics label and enqueues the matching server request. An
 * unmatched action only dismisses the notification.
 */
package br.com.obnelia.appmail.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.mail.analytics.ActionType
import app.mail.analytics.Screen
import analytics.trackEvent
import app.mail.log.Logger
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailDeleteRequest
import br.com.obnelia.appmail.requests.retrofit.UORequest
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import events.MailMovedNotificationEvent
import events.MailReadNotificationEvent
import notification.MailActionData
import notification.MailNotificationIntentFactory
import notification.NewMailNotification
import org.greenrobot.eventbus.EventBus

class MailNotificationActionReceiver : BroadcastReceiver() {

    private val helper: MailNotificationIntentFactory by lazy { MailNotificationIntentFactory() }

    private fun readText(context: Context, mailUid: Int, folder: String) =
        helper.buildActionKey(context, R.string.not_action_readed, mailUid, folder)

    private fun spamText(context: Context, mailUid: Int, folder: String) =
        helper.buildActionKey(context, R.string.not_action_spam, mailUid, folder)

    private fun deleteText(context: Context, mailUid: Int, folder: String) =
        helper.buildActionKey(context, R.string.not_action_delete, mailUid, folder)

    /**
     * Cancels by account email and id; with no id extra the id is 0.
     */
    private fun cancelNotification(context: Context, notificationId: Int, email: String) {
        notificationId.let { id ->
            NewMailNotification.cancelNotificationById(context, email, id)
        }
    }

    private fun handleAction(context: Context, action: String, mailAccess: MailAccess, folderAccess: FolderAccess) {
        // Each candidate key is rebuilt from the same uid and folder and compared by string
        // equality, in the order spam, read, delete. An action built for another mail or folder
        // falls to the else branch, which yields no event, request or label.
        val (event, request, analytic) = when (action) {
            spamText(context, mailAccess.uid, folderAccess.folderName) -> Triple(
                first = MailMovedNotificationEvent(folderAccess, mailAccess),
                second = UOMailActionRequest(folderAccess, listOf(mailAccess), MailData.Action.SPAM),
                third = "acao_notificacao_spam"
            )
            readText(context, mailAccess.uid, folderAccess.folderName) -> Triple(
                first = MailReadNotificationEvent(folderAccess, mailAccess),
                second = UOMailActionRequest(folderAccess, listOf(mailAccess), MailData.Action.READ),
                third = "acao_notificacao_lido"
            )
            // Delete posts the same moved event as spam but sends a delete request rather than an
            // action request.
            deleteText(context, mailAccess.uid, folderAccess.folderName) -> Triple(
                first = MailMovedNotificationEvent(folderAccess, mailAccess),
                second = UOMailDeleteRequest(listOf(mailAccess), folderAccess),
                third = "acao_notificacao_apagar"
            )
            else -> Triple<Any?, UORequest<*>?, String?>(
                first = null,
                second = null,
                third = ""
            )
        }

        // Analytics is recorded only alongside a posted event and only for a non-blank label.
        event?.let {
            EventBus.getDefault().post(it)
            if (analytic?.isNotBlank() == true) {
                AppMail.metrics.trackEvent(
                    currentScreen = Screen.NONE,
                    attribute = analytic,
                    type = ActionType.ACAO_USUARIO
                )
            }

        }
        // The request is enqueued after the event is posted; the null request from an unmatched
        // action is skipped.
        request?.enqueue()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Without an action or the mail data extra nothing happens, and the notification is not
        // dismissed either.
        val action = intent.action ?: return
        val data: MailActionData = intent.getParcelableExtra("extra_mail_data") ?: return
        val notificationId = intent.getIntExtra("extra_not_id", 0)
        val mailAccess = MailAccessData(data.mailUid, data.senderEmail)
        val folderAccess = FolderAccessData(data.folderName, data.userEmail)

        Logger.debug("onReceive", "Receive action[$action] intent with notificationId[$notificationId] data[$data]")
        // Dismissal comes before the action is handled, whatever the action turns out to be.
        cancelNotification(context, notificationId, folderAccess.userEmail())
        handleAction(context, action, mailAccess, folderAccess)
    }

    /**
     * Minimal MailAccess whose sender is built from the email alone.
     */
    private class MailAccessData(override val uid: Int, senderEmail: String): MailAccess {

        override val sender: Person = Person(senderEmail)
    }

    /**
     * Minimal FolderAccess exposing the folder name and the account email that owns it.
     */
    private class FolderAccessData(override var folderName: String, private val userEmail: String): FolderAccess {
        override fun userEmail(): String = userEmail

    }

    companion object
}
