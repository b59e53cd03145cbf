package br.com.obnelia.appmail

import android.content.ComponentCallbacks
import app.mail.download.LockAlertReminder

class BoxActivityQServiceLazy(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Ga.a_2?,
    private val ob: Function0<*>?
) : () -> Any? {
    // The parameters function is raw; it is narrowed to whatever the scope lookup expects.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Runs the lookup on every call; nothing is cached. The qualifier and ob are passed
        // through as given.
        return ra.a_2.a(componentCallbacks).e(
            LockAlertReminder::class,
            qualifier,
            ob as (() -> Nothing)?
        )
    }
}
