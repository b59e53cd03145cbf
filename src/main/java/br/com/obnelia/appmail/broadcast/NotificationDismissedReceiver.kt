/*
 * Handles the broadcast fired on dismissal by writing one debug log line under the NOTIFICATION
 * tag; it changes no state and starts no work.
 */
package br.com.obnelia.appmail.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/** The delete intent of a new-mail notification: it is told when the person swipes one away. */
class NotificationDismissedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("NOTIFICATION", "new mail notification dismissed")
    }
}
