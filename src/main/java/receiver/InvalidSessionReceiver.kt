/*
 * Handles a session-invalidation broadcast by signing out any remaining accounts and then starting
 * the activity AuthRouter picks for signed-out users. Sign-out happens before the screen change,
 * so the new screen already sees no accounts.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.account.AccountManager
import app.mail.log.AppLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import routing.AuthRouter

/**
 * Local receiver of br.com.obnelia.mail.uol.INVALID_SESSION, registered by
 * AppMail.registerReceivers(). Its senders (AppMail.clearUserSession, UOFirebaseInstanceService on
 * an invalidate_token push, AccountConfigActivity after removing the last account) have already
 * cleared the accounts; this signs out whatever is left and opens the login screen on a new task,
 * closing every screen of the signed-out session.
 */
class InvalidSessionReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * Resolved through Koin on first access, so an AuthRouter binding must be registered before
     * the first broadcast arrives, or onReceive fails.
     */
    private val router: AuthRouter by inject()

    override fun onReceive(context: Context, intent: Intent) {
        AppLog.info("INVALID_SESSION", "session invalidated, opening login")
        // clearAllAccounts sends no broadcast, so this cannot loop back here.
        if (AccountManager.hasAccounts()) {
            // Cleared only when accounts remain, which makes a second broadcast a no-op for the
            // accounts.
            AccountManager.clearAllAccounts()
        }

        val loginIntent = Intent(context, router.getMainActivity()).apply {
            // Starting an activity from a receiver's context requires NEW_TASK; CLEAR_TASK with it
            // first empties the task the activity lands in.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(loginIntent)
    }
}
