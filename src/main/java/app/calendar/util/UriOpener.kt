/*
 * Sends an ACTION_VIEW intent; NEW_TASK lets a context that is not an Activity start it.
 * ActivityNotFoundException is caught and dropped, so the caller learns nothing.
 */
package app.calendar.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a link in whatever app the system picks for it; without such an app nothing happens. */
object UriOpener {
    fun open(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
