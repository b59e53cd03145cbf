/*
 * Installs a process-wide default uncaught-exception handler that prints the thread's name and the
 * stack trace.
 */
package testsupport

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Surefire's run listener (pom.xml). The host JVM has no default uncaught-exception handler, where Android has
 * one; Crashlytics, finding none, ends the JVM on any background thread's exception, and the whole run stops
 * with no report. Set before the first test starts the app, this one prints the exception instead.
 */
class UncaughtExceptions : RunListener() {
    override fun testStarted(description: Description?) {
        // Only installs when none is set, so a handler that is already there is kept, and later
        // tests change nothing.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.println("Uncaught exception in thread ${thread.name}:")
                e.printStackTrace()
            }
        }
    }
}
