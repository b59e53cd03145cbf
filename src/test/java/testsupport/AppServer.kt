package testsupport

import app.account.AccountManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import mailserver.MailServer
import org.greenrobot.eventbus.EventBus
import org.koin.core.context.stopKoin

/**
 * The stand-in mail server for a test of the started app: on a free loopback port, with the Remote Config
 * services host (read from the defaults asset at the app's start) pointed at it, other values kept.
 */
object AppServer {
    fun start(): MailServer {
        // Port 0 lets the OS pick a free port, and baseUrl then carries the one chosen.
        val server = MailServer(0).start()
        setConfig("services_production_new_host" to server.baseUrl)
        return server
    }

    /** The Remote Config values as they stand: the defaults asset's, with what the test has set. */
    fun config(): Map<String, Any> {
        val config = FirebaseRemoteConfig.getInstance()
        // The empty prefix matches every key. Each value is read back as a string, so the merged
        // defaults hold strings.
        return config.getKeysByPrefix("").associateWith<String, Any> { config.getValue(it).asString() }
    }

    /** Sets these Remote Config values, the others kept. */
    fun setConfig(vararg values: Pair<String, Any>) {
        // In map + pairs, later pairs win, so a key that is set again takes the new value and the
        // rest stay as they were.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config() + values)
    }

    /** Signs the server's account in as a finished login leaves it: its token stored, and it the current account. */
    fun signIn(server: MailServer, email: String): mailserver.Account {
        val account = server.store.account(email)!!
        // The token comes from the server's own store, so requests made with it are accepted.
        AccountManager.addAccount(account.email, server.store.newToken(account), subscribeTokenRegistration = false)
        AccountManager.setCurrentEmail(account.email)
        return account
    }

    /**
     * Stops the server and Koin, which the next test's AppMail.onCreate starts again, and drops the
     * EventBus: screens a test leaves open stay subscribed to it, and would take the next test's events.
     */
    fun stop(server: MailServer?) {
        server?.stop()
        stopKoin()
        // Clears EventBus's static default instance through reflection. The next
        // EventBus.getDefault() call then builds a new bus with no subscribers.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
