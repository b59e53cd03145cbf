/*
 * Passes a fresh push token to every signed-in account that has not opted out of notifications.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.account.AccountManager
import app.mail.download.PushTokenManager

/**
 * Local receiver of br.com.obnelia.mail.uol.NEW_PUSH_TOKEN, sent by
 * UOFirebaseInstanceService.onNewToken with the extra new_push_token: every signed-in account whose
 * notifications are not switched off is subscribed again with the new token.
 */
class NewPushTokenReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val newPushToken = intent.getStringExtra("new_push_token")
        // A missing, empty or whitespace-only token ends here, so no account is subscribed with
        // it.
        if (newPushToken.isNullOrBlank()) return

        // The comparison with false keeps accounts whose setting is null, so only an explicit
        // opt-out is skipped.
        AccountManager.getEmails()
            .filter { email -> AccountManager.getNotificationEnabled(email) != false }
            .forEach { email -> PushTokenManager.getInstance().subscribeWithToken(email, newPushToken) }
    }
}
