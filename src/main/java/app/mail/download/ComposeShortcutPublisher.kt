/*
 * Publishes a single dynamic launcher shortcut whose intent carries a compose action built from
 * the package name, and can also remove all dynamic shortcuts. Only the context is held weakly;
 * the shortcut manager and the package name are captured at construction.
 */
package app.mail.download

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import br.com.obnelia.appmail.R
import java.lang.ref.WeakReference

class ComposeShortcutPublisher(context: Context) {

    private val contextReference = WeakReference(context)
    private val shortcutManager: ShortcutManager? =
        context.getSystemService(ShortcutManager::class.java)
    private val packageName = context.packageName

    fun publishShortcut() {
        // If the context has already been collected, nothing is published.
        val context = contextReference.get() ?: return

        val compose = Intent().apply {
            action = "$packageName.SHORTCUT_WRITE"
        }

        val icon =
            Icon.createWithResource(context, R.drawable.uol_ic_action_filter)

        val composeShortcut = ShortcutInfo.Builder(context, "new_msg")
                .setShortLabel("Escrever")
                .setLongLabel("Escrever novo e-mail")
                .setIcon(icon)
                .setIntent(compose)
                .build()

        // Assigning dynamicShortcuts replaces the whole set, so this one-element list drops any
        // other dynamic shortcut. When no shortcut manager is available, the call does nothing.
        shortcutManager?.dynamicShortcuts = listOf(composeShortcut)
    }

    fun removeShortcuts() {
        shortcutManager?.removeAllDynamicShortcuts()
    }

}
