/*
 * Runs a block on the Android main thread. It runs at once when already there; otherwise it is
 * posted to a main-looper Handler and runs later.
 */
package br.com.obnelia.appmail.requests.retrofit.helper

import android.os.Handler
import android.os.Looper

internal object UOThreadHelper {
    private val handler = Handler(Looper.getMainLooper())

    fun runOnMainThread(exec: () -> Unit) {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            handler.post {
                exec.invoke()
            }
        } else {
            exec.invoke()
        }
    }
}
