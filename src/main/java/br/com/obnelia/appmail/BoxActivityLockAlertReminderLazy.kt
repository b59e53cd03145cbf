/*
 * Each invoke asks the Koin container reached through the given ComponentCallbacks for a
 * LockAlertReminder, using the stored qualifier and parameters. As a () -> Any? it can be passed
 * wherever such a function is expected, and the caller casts the result.
 */
package br.com.obnelia.appmail

import android.content.ComponentCallbacks
import app.mail.download.LockAlertReminder
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier

class BoxActivityLockAlertReminderLazy(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: Function0<*>?
) : () -> Any? {
    // The parameters function is raw; it is narrowed to whatever the scope lookup expects.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Runs the lookup on every call; nothing is cached. The qualifier and parameters are passed
        // through as given.
        return componentCallbacks.getKoin().get(
            LockAlertReminder::class,
            qualifier,
            parameters as (() -> Nothing)?
        )
    }
}
