/*
 * Sets up the process when it starts. onCreate fills the companion's shared singletons
 * (preferences, device info, database, disk cache, remote-config loader, analytics), starts Koin
 * and the network service, and registers activity lifecycle trackers. The local receivers for
 * invalid sessions, new mail and push tokens are registered only while an account email is
 * current; clearUserSession tears them down and broadcasts the invalid session. Companion members
 * that use context need onCreate to have set it first. getSessionInfo builds session values from
 * remote config and the stored account data.
 */
package br.com.obnelia.appmail

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.AccountManager
import app.cache2.CacheDisk
import app.di.modules
import org.koin.android.ext.android.getKoin
import app.mail.analytics.ComscoreAnalytics
import app.mail.analytics.FirebaseTracker
import app.mail.download.RemoteConfigLoader
import app.mail.log.AppLog
import app.mail.stories.ThemeManager
import app.mail.support.DeviceInfo
import app.network.NetworkService
import app.prefs.MailPreferences
import session.SessionApplication
import app.tracking.ActivityLifecycleTracker
import tracking.ActivityTracker
import tracking.ActivityTrackerCallbacks
import lifecycle.OrientationConfig
import lifecycle.SecondaryConfig
import br.com.obnelia.appmail.broadcast.DriveCleanOldDataReceiver
import br.com.obnelia.appmail.database.AppDatabase
import br.com.obnelia.appmail.model.LoginV3Data
import receiver.InvalidSessionReceiver
import receiver.NewMailReceiver
import receiver.NewPushTokenReceiver
import br.com.obnelia.appmail.worker.UserInfoBackgroundWorker
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.Lazy
import kotlin.lazy
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import uol.validation.JsonDataValidator
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AppMail : Application(), SessionApplication, androidx.work.Configuration.Provider {

    /**
     * The orientation is read once, when the lazy tracker is first used; later changes arrive
     * through onConfigurationChanged.
     */
    private fun createOrientationConfig(mail: AppMail): ActivityLifecycleTracker =
        OrientationConfig(mail.isPortrait)

    private fun createSecondaryManager(): ActivityLifecycleTracker =
        SecondaryConfig(nightModeActive = ThemeManager().isNightModeActive)

    private fun createActivityTracker(): ActivityTracker =
        ActivityTracker()

    /**
     * Each tracker is built on first access, normally its registration in onCreate. That same
     * instance then receives the updates and the flush in onTerminate.
     */
    private val orientationManagerLazy = lazy { createOrientationConfig(this) }
    private val orientationManager: ActivityLifecycleTracker by orientationManagerLazy

    private val secondaryManagerLazy = lazy { createSecondaryManager() }
    private val secondaryManager: ActivityLifecycleTracker by secondaryManagerLazy

    private val activityTrackerLazy = lazy { createActivityTracker() }
    val activityTracker: ActivityTracker by activityTrackerLazy

    /**
     * Recomputed from the current resources on every read, so it reflects the latest
     * configuration.
     */
    private val isPortrait: Boolean
        get() {
            val orientation = applicationContext.resources.configuration
            return orientation.orientation == Configuration.ORIENTATION_PORTRAIT
        }

    fun refreshConfig() {
        // Pushes the current night-mode state to the secondary tracker, using a new ThemeManager
        // for the read.
        secondaryManager.updateTracking(ThemeManager().isNightModeActive)
    }

    override fun getSessionInfo(): SessionApplication.SessionInfo {
        val account: LoginV3Data? = AccountManager.getLoginV3Data(AccountManager.getCurrentEmail())
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var helperUrl: String? = null
        // helper_url is read only when remote config lists it among the keys with that prefix.
        // Otherwise helperUrl stays null, and the result carries an empty string in its place.
        if (remoteConfig.getKeysByPrefix("helper_url").contains("helper_url")) {
            val value = remoteConfig.getValue("helper_url")
            // The value is read as a String; the other conversions only log when they fail
            val configType: KClass<*> = String::class
            when (configType) {
                Boolean::class -> try {
                    value.asBoolean()
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
                }
                String::class -> helperUrl = value.asString()
                Int::class, Long::class -> try {
                    value.asLong()
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    value.asDouble()
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> try {
                    JSONObject(value.asString())
                } catch (e: JSONException) {
                    AppLog.error("GET_CONFIG", "don't convert string -> json", e)
                }
                JSONArray::class -> try {
                    JSONArray(value.asString())
                } catch (e: JSONException) {
                    AppLog.error("GET_CONFIG", "don't convert string -> json array", e)
                }
            }
        }
        // With no login data for the current email, the session id and dna both become empty
        // strings. For example, an account-less state yields SessionInfo(helperUrl or empty,
        // empty, empty).
        val sessId = account?.sess ?: ""
        val sessDna = account?.dna ?: ""
        return SessionApplication.SessionInfo(helperUrl ?: "", sessId, sessDna)
    }

    companion object {
        /**
         * Created on first use from context, and the same manager is returned on every later call.
         */
        private val localBroadcastManagerLazy = lazy { createLocalBroadcastManager() }
        fun getLocalBroadcastManagerLazy(): Lazy<LocalBroadcastManager> = localBroadcastManagerLazy

        /**
         * Set in onCreate to the application context. It is lateinit, so any read before then,
         * including the first getLocalBroadcastManager call, throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        /** The running application (context is set to it in onCreate). */
        val instance: AppMail get() = context as AppMail

        fun getLocalBroadcastManager(): LocalBroadcastManager {
            return getLocalBroadcastManagerLazy().value
        }

        lateinit var preferences: MailPreferences

        /** Runs short background tasks, such as the mailbox's closing task, one after another. */
        val taskRunner: ExecutorService = Executors.newSingleThreadExecutor()

        private fun createLocalBroadcastManager(): LocalBroadcastManager {
            return LocalBroadcastManager.getInstance(context)
        }

        /**
         * Like preferences and config, these lateinit fields are filled only in onCreate; reading
         * one earlier throws.
         */
        lateinit var db: AppDatabase

        lateinit var config: DeviceInfo

        lateinit var validatorJson: JsonDataValidator

        lateinit var cacheDisk: CacheDisk

        lateinit var configFirebaseManager: RemoteConfigLoader

        lateinit var metrics: FirebaseTracker

        /**
         * The default Firebase app has to exist before FirebaseRemoteConfig.getInstance(). Without
         * the library's init provider nothing makes it, so the first caller does, once the context is set.
         */
        fun ensureInitialized() {
            // Does nothing before context is set or once any Firebase app exists, so repeated
            // calls initialize at most once.
            if (::context.isInitialized && FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        }

        /**
         * Binds Koin's Android context to the application and loads the app's module list; it is
         * called only from the startKoin block in onCreate.
         */
        private fun configureKoin(mail: AppMail, koinApp: KoinApplication) {
            koinApp.androidContext(mail)
            koinApp.modules(modules)
        }

        fun clearUserSession() {
            // Every stored account is removed and the mail and push-token receivers are dropped
            // before INVALID_SESSION is broadcast.
            AppLog.info("INVALID_SESSION", "remove all users")
            AccountManager.clearAllAccounts()
            unregisterReceivers()
            sendInvalidSessionBroadcast()
        }

        /**
         * These are single instances for the whole process, so unregistering finds the same
         * objects that were registered.
         */
        private val invalidSessionReceiver = InvalidSessionReceiver()
        private val newMailReceiver = NewMailReceiver()
        private val newPushTokenReceiver = NewPushTokenReceiver()

        /**
         * A repeated call first drops the earlier registrations, so each broadcast is delivered once.
         */
        fun registerReceivers() {
            // LocalBroadcastManager ignores unregistering a receiver that isn't registered, so on
            // the first call these steps have no effect.
            getLocalBroadcastManager().unregisterReceiver(invalidSessionReceiver)
            unregisterReceivers()
            getLocalBroadcastManager().registerReceiver(invalidSessionReceiver, IntentFilter("br.com.obnelia.mail.uol.INVALID_SESSION"))
            getLocalBroadcastManager().registerReceiver(newMailReceiver, IntentFilter("br.com.obnelia.mail.uol.NEW_MAIL"))
            getLocalBroadcastManager().registerReceiver(newPushTokenReceiver, IntentFilter("br.com.obnelia.mail.uol.NEW_PUSH_TOKEN"))
        }

        fun sendInvalidSessionBroadcast() {
            // Reaches only receivers in this process. LocalBroadcastManager delivers it later on
            // the main thread, not during this call.
            getLocalBroadcastManager().sendBroadcast(Intent("br.com.obnelia.mail.uol.INVALID_SESSION"))
        }

        fun unregisterReceivers() {
            // The invalid-session receiver stays: every caller sends INVALID_SESSION right after
            // this, and that receiver opens the login screen.
            getLocalBroadcastManager().unregisterReceiver(newMailReceiver)
            getLocalBroadcastManager().unregisterReceiver(newPushTokenReceiver)
        }
    }

    /** WorkManager's configuration, for its on-demand start where androidx.startup hasn't started it. */
    override fun getWorkManagerConfiguration(): androidx.work.Configuration =
        androidx.work.Configuration.Builder().build()

    /** Flags of this build: the standard mail app, not the Mail Pro one, which uses another session cookie. */
    class AppFlags(val isMailPro: Boolean)
    val appFlags = AppFlags(isMailPro = false)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only orientation is refreshed here; night-mode changes reach the secondary tracker
        // through refreshConfig.
        orientationManager.updateTracking(this.isPortrait)
    }

    override fun onCreate() {
        super.onCreate()
        // Preferences and device info come first, because later steps depend on them, such as the
        // Comscore setup reading config.appVersion.
        preferences = MailPreferences(this)
        config = DeviceInfo(this)
        AccountManager.restoreSavedAccount()
        AccountManager.removeOrphanedAccounts()
        configFirebaseManager = RemoteConfigLoader(assets)
        validatorJson = JsonDataValidator(this)
        // context is set here, before registerReceivers, whose broadcast manager is created from
        // it. Steps above this line run before companion members can use context.
        context = applicationContext
        db = AppDatabase.createDatabase(this)
        cacheDisk = CacheDisk(this)
        metrics = FirebaseTracker(this)
        ComscoreAnalytics().initialize(this, config.appVersion)

        // An empty current email skips registration, so with no account none of the three
        // receivers is active.
        if (AccountManager.getCurrentEmail().isNotEmpty()) {
            registerReceivers()
        }

        // Koin has to be started before getKoin() fetches the NetworkService below.
        startKoin {
            configureKoin(this@AppMail, this)
        }
        ThemeManager().applyTheme()
        getKoin().get<NetworkService>().start()
        // Each of these callbacks receives every later activity lifecycle event, in this
        // registration order.
        registerActivityLifecycleCallbacks(ActivityTrackerCallbacks())
        registerActivityLifecycleCallbacks(orientationManager)
        registerActivityLifecycleCallbacks(secondaryManager)
        registerActivityLifecycleCallbacks(activityTracker)
        (getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.let { alarmManager ->
            DriveCleanOldDataReceiver.scheduleRepeating(this, alarmManager)
        }
        UserInfoBackgroundWorker.scheduleUserInfoWork(configFirebaseManager, this)
        AppLog.verbose("APP", "version $config.versionApp")
    }

    override fun onTerminate() {
        // Android calls onTerminate only in emulated process environments, never on production
        // devices, so this cleanup runs mainly under tests.
        db.close()
        orientationManager.flushPendingEvents()
        secondaryManager.flushPendingEvents()
        AppLog.verbose("onTerminate", "close database")
        stopKoin() // no-op when a test's teardown has already stopped it
        super.onTerminate()
    }

}
