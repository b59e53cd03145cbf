/*
 * On construction, configures Firebase Remote Config with a four-hour minimum fetch interval,
 * loads defaults from a bundled JSON asset and starts a fetch. The fetched values are activated
 * only if the fetch succeeds. The settings and defaults calls are asynchronous, and the fetch
 * starts without waiting for them to finish.
 */
package app.mail.download

import android.content.res.AssetManager
import app.calendar.util.toMap
import app.mail.log.Logger
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset

class RemoteConfigLoader(assetsManager: AssetManager) {
    private val fetchIntervalSeconds = 4 * 60 * 60L // 4h

    /**
     * The field is lazy, but init reads it first, so the instance is obtained during construction
     * anyway.
     */
    private val firebaseConfig by lazy { getFirebaseInstance() }

    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(fetchIntervalSeconds).build()
        firebaseConfig.setConfigSettingsAsync(configSettings)

        // The asset's top-level JSON object is converted to a map, which becomes the in-app
        // default values.
        val json = JSONObject(readConfigAsset(assetsManager)).toMap()
        firebaseConfig.setDefaultsAsync(json)

        registerFetchListener()
    }

    private fun registerFetchListener() {
        firebaseConfig.fetch().addOnCompleteListener { task ->
            onFetchComplete(task)
        }
    }

    private fun readConfigAsset(assetsManager: AssetManager) : String {
        var configAsJson = ""
        try {
            // The asset is read with the platform default charset, and use closes the reader even
            // if reading throws.
            assetsManager
                .open("config/firebase-config.json")
                .bufferedReader(Charset.defaultCharset())
                .use { configAsJson = it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // If the asset cannot be opened, the IOException is printed and the starting value is
        // returned.
        return configAsJson
    }

    companion object {

        private fun onFetchComplete(task: Task<*>) {
            if (task.isSuccessful) {
                // Activation makes the fetched values visible to readers; until then, readers see
                // the previous or default values.
                FirebaseRemoteConfig.getInstance()
                    .activate()
                Logger.instance.debug("ConfigFirebaseManager", "Fetch Succeeded")
            } else {
                Logger.instance.debug("ConfigFirebaseManager", "Fetch Failed")
            }
        }

        private fun getFirebaseInstance(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    }
}
