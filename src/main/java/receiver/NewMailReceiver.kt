/*
 * Turns a new-mail broadcast into two effects: an event that refreshes the matching mail list,
 * and, when the push carries the mail itself, a notification built from it. Both effects need the
 * email and the folder extras; the notification also depends on the extra parcel and on the
 * account's notification setting.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.account.AccountManager
import app.mail.events.FolderChangedEvent
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.notification.MailNotificationData
import br.com.obnelia.appmail.model.notification.NewNotificationDataParcelable
import notification.NewMailNotification
import org.greenrobot.eventbus.EventBus

/**
 * Local receiver of br.com.obnelia.mail.uol.NEW_MAIL, sent by UOFirebaseInstanceService for the
 * new_mail push (extras email, folder and new_notification) and the new_message push (email and
 * folder only). The open mail list of that folder and account is told through FolderChangedEvent;
 * a push that carries the mail also posts its new-mail notification, unless the account switched
 * notifications off.
 */
class NewMailReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Missing either extra ends here, before any event is posted.
        val email = intent.getStringExtra("email") ?: return
        val folderName = intent.getStringExtra("folder") ?: return

        // Posted before the notification checks, so the list refreshes even for a push without the
        // mail or for an account with notifications off.
        EventBus.getDefault().post(FolderChangedEvent(folderName, email))

        // getParcelableExtra gives null when the extra is absent, as on the new_message push, and
        // that ends the handling here.
        val newNotificationData = intent.getParcelableExtra<NewNotificationDataParcelable>("new_notification")
            ?.newNotificationData ?: return
        // Only an explicit false skips the notification; a null setting still notifies.
        if (AccountManager.getNotificationEnabled(email) == false) return

        NewMailNotification(
            context,
            MailNotificationData(
                email,
                toFolder(folderName),
                newNotificationData.toMailPreview(),
                newNotificationData.snippet
            )
        )
    }

    // The push names the folder only; the inbox keeps its type so the notification shows no
    // folder name for it.
    private fun toFolder(folderName: String): Folder {
        val inbox = Folder.folderInbox()
        // The match ignores case, so "inbox" and "INBOX" both give the inbox folder; any other
        // name becomes a plain Folder of that name.
        return if (folderName.equals(inbox.folderName, ignoreCase = true)) inbox else Folder(folderName)
    }
}
