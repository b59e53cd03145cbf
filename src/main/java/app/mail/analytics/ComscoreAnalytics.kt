/*
 * Starts Comscore analytics when a remote-config flag allows it, and tags it with labels built
 * from the device advertising id. The flag is read once, at construction, so initialize only sees
 * the value that remote config held at that moment. initialize hands a callback to loadLabels,
 * which fetches the advertising id on a new thread. On success or failure, loadLabels then calls
 * the callback with the labels. The callback registers the publisher configuration, app name and
 * version, and starts the library, so that work runs on the background thread rather than the
 * caller's.
 */
package app.mail.analytics

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import android.content.Context
import app.mail.log.AppLog
import app.mail.support.AppBrand
import br.com.obnelia.appmail.AppMail
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable

class ComscoreAnalytics {
    private val comscoreEnabled: Boolean
    private val publisherId: String
    private val disposables: CompositeDisposable

    init {
        // Read once here, so later changes to the remote value have no effect on this instance.
        comscoreEnabled = isRemoteFlagEnabled("metrics_comscore_enabled")
        publisherId = "YOUR_COMSCORE_PUBLISHER_ID"
        // Keeps the advertising-id subscription that loadLabels starts.
        disposables = CompositeDisposable()
    }

    // Reads a boolean flag from remote config, true when it is missing or not a boolean.
    private fun isRemoteFlagEnabled(key: String): Boolean {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var enabled: Boolean? = null
        // getKeysByPrefix also returns longer keys that begin with this key, so the exact key is
        // checked with contains.
        if (remoteConfig.getKeysByPrefix(key).contains(key)) {
            val value = remoteConfig.getValue(key)
            try {
                enabled = value.asBoolean()
            } catch (e: IllegalArgumentException) {
                AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
            }
        }
        return enabled ?: true
    }

    private fun getApplicationName(): String {
        // Any provider other than BOL and UOL falls to the pro name.
        return when (AppMail.config.provider) {
            AppBrand.BOL -> "app-globex-mail"
            AppBrand.UOL -> "app-acme-mail"
            else -> "app-acme-mail-pro"
        }
    }

    fun initialize(context: Context, appVersion: String) {
        // With the flag off, no labels are loaded and Comscore is never configured or started.
        if (!comscoreEnabled) return
        loadLabels(context) {
            // Build the publisher configuration.
            val pub = PublisherConfiguration.Builder().publisherId(publisherId).persistentLabels(it).secureTransmission(true).build()
            // Runs inside the loadLabels callback. After a failed id read the labels map is empty,
            // so the client gets no persistent labels.
            Analytics.getConfiguration().run {
                addClient(pub)
                setApplicationName(this@ComscoreAnalytics.getApplicationName())
                setApplicationVersion(appVersion)
                setUsagePropertiesAutoUpdateMode(20500)
            }
            Analytics.start(context)
            AppLog.debug("configure", "Comscore initialized")
        }
    }

    /**
     * Reads the advertising id into the Comscore labels and passes them to [callback],
     * also when reading it fails.
     */
    private fun loadLabels(context: Context, callback: (HashMap<String, String?>) -> Unit) {
        val comscoreLabels = HashMap<String, String?>()
        // Subscribing and observing on the same new thread keeps the blocking advertising-id call
        // and the callback off the caller's thread.
        val scheduler = Schedulers.newThread()
        disposables.add(Observable.fromCallable {
            // A null id becomes an empty string because RxJava's fromCallable cannot emit null.
            AdvertisingIdClient.getAdvertisingIdInfo(context).id.orEmpty()
        }.subscribeOn(scheduler).observeOn(scheduler)
                .subscribe({
                    AppLog.debug("configure", "AD id has retrieved to use for Comscore")
                    comscoreLabels["cs_fpid"] = AdvertisingIdClient.getAdvertisingIdInfo(context).id
                    comscoreLabels["cs_fpit"] = "c"
                    // cs_fpdm and cs_fpdt are stored as null entries, which is why the map's
                    // values are nullable.
                    comscoreLabels["cs_fpdm"] = null
                    comscoreLabels["cs_fpdt"] = null
                    comscoreLabels["cs_ucfr"] = "0"
                    callback(comscoreLabels)
                }, {
                    AppLog.error("configure", "Error to init labels for Comscore message[${it.message}]", it)
                    // Failure still calls back, so Comscore is started anyway. The map is still
                    // empty here because labels are only filled on success.
                    callback(comscoreLabels)
                }))
    }

    companion object

}
