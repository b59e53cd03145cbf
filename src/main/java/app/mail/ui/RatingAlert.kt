/*
 * Decides whether to prompt the user to rate the app, and builds that prompt as a non-cancelable
 * dialog with three choices. Settings come from the remote config JSON under rating_alert (an
 * enabled flag and min_sessions, default 8 when the config is missing) and from a stored rated
 * flag, all read once at construction. A session count, the stored value plus one, is cached on
 * first use; shouldShow compares it with min_sessions and incrementSessionCounter writes it back.
 * Callers check isEligible and shouldShow, then call build, which reports through its callback
 * whether the icon loaded, and call show afterwards.
 */
package app.mail.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.image.ImageLoader
import app.mail.log.Logger
import app.prefs.PreferenceKey
import app.ui.binding.ProfileCardBinding
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class RatingAlert(context: Context) {

    /**
     * Null when the key is missing or its value is not valid JSON; enabled and minSessions then
     * fall back to false and 8.
     */
    private val config: JSONObject? = readRemoteConfig<JSONObject>("rating_alert")

    private val rated: Boolean = AppMail.preferences.getBoolean(PreferenceKey.IS_RATED, false)

    private val enabled = config?.getBoolean("enabled") ?: false
    private val minSessions = config?.getInt("min_sessions") ?: 8
    private val contextRef = WeakReference(context)
    /**
     * Lazy, so the stored counter is read once per instance; later writes to preferences,
     * including the reset from the second frame, do not change this cached value.
     */
    @get:JvmName("sessionCounterValue") private val sessionCounter by lazy { readSessionCounter() }
    /**
     * An empty string when the key is missing; build treats a blank URL as a failed load.
     */
    private val appIconUrl: String = readRemoteConfig<String>("constants_url_app_icon_rating") ?: ""

    private var dialog: AlertDialog? = null

    /**
     * Reads a remote config value converted to [T]; returns null when the key
     * is absent or the value cannot be converted.
     */
    private inline fun <reified T> readRemoteConfig(key: String): T? {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Checking the key list first returns null for keys never defined, instead of whatever
        // default getValue would report.
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) {
            return null
        }
        val value = remoteConfig.getValue(key)
        // Picks the conversion from the reified type; a failed conversion is logged and gives
        // null, and any type not listed also gives null.
        return when (T::class) {
            Boolean::class -> try {
                value.asBoolean() as? T
            } catch (error: IllegalArgumentException) {
                Logger.instance.logError("GET_CONFIG", "don't convert value -> boolean", error)
                null
            }
            String::class -> value.asString() as? T
            Int::class, Long::class -> try {
                value.asLong() as? T
            } catch (error: IllegalArgumentException) {
                Logger.instance.logError("GET_CONFIG", "don't convert value -> long", error)
                null
            }
            Float::class, Double::class -> try {
                value.asDouble() as? T
            } catch (error: IllegalArgumentException) {
                Logger.instance.logError("GET_CONFIG", "don't convert value -> double", error)
                null
            }
            JSONObject::class -> try {
                JSONObject(value.asString()) as? T
            } catch (error: JSONException) {
                Logger.instance.logError("GET_CONFIG", "don't convert string -> json", error)
                null
            }
            JSONArray::class -> try {
                JSONArray(value.asString()) as? T
            } catch (error: JSONException) {
                Logger.instance.logError("GET_CONFIG", "don't convert string -> json array", error)
                null
            }
            else -> null
        }
    }

    /**
     * A failed icon load is logged and reported as false, so the caller can skip showing the
     * alert.
     */
    private fun onAppIconLoaded(onFinishBuild: (shouldShowAlert: Boolean) -> Unit, success: Boolean){
        if (!success) {
            Logger.instance.logError("buildAlert", "error to load app icon from url $appIconUrl")
        }
        onFinishBuild(success)
    }

    private fun readSessionCounter(): Int {
        val currentValue = AppMail.preferences.getInt(PreferenceKey.SESSION_COUNTER, 0)
        // Counts the current session as well, e.g. a stored 7 gives 8.
        return currentValue + 1
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun getSessionCounter(): Int{
        return sessionCounter
    }

    private fun markAsRated() {
        AppMail.preferences.setBoolean(PreferenceKey.IS_RATED, true)
    }

    private fun bindLaterClick(frame: FrameLayout) {
        frame.setOnClickListener {
            this.onLaterClicked(it)
        }
    }

    private fun onLaterClicked(it: View) {
        // Zeroing the stored count makes the next instance start counting again from one, so the
        // prompt waits for the count to climb back to min_sessions.
        setSessionCounter(0)
        dismissDialog()
    }

    private fun bindNoRateClick(frame: FrameLayout) {
        frame.setOnClickListener{
            this.onNoRateClicked(it)
        }
    }

    private fun onNoRateClicked(it: View) {
        // Declining is stored as rated, so isEligible is false on later instances.
        this.markAsRated()
        this.dismissDialog()
    }

    private fun bindRateClick(frame: FrameLayout) {
        frame.setOnClickListener {
            this.onRateClicked(it)
        }
    }

    private fun onRateClicked(it: View) {
        val link = "market://details?id=com.example.app"
        try {
            val rateIntent = Intent(Intent.ACTION_VIEW)
            rateIntent.data = Uri.parse(link)

            // Opens the store page with an ACTION_VIEW intent; if the context is gone nothing
            // opens, and a failed start is logged, but both cases still mark the app as rated
            // below.
            contextRef.get()?.startActivity(rateIntent)
        } catch (error: Exception) {
            Logger.instance.logError(
                "GOOGLE_PLAY",
                "Not found app in google play with link $link"
            )
        }

        this.markAsRated()
        this.dismissDialog()
    }

    private fun setSessionCounter(newCounterValue: Int){
        AppMail.preferences.setInt(PreferenceKey.SESSION_COUNTER, newCounterValue)
    }

    fun build(onFinishBuild: (shouldShowAlert: Boolean) -> Unit){
        // Returns without building or calling onFinishBuild when the context has been collected or
        // no inflater is available.
        val context = contextRef.get() ?: return

        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)
        builder.setTitle(null)
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater ?: return

        val binding = ProfileCardBinding.inflate(layoutInflater)

        builder.setView(binding.root)
        // Assigned before the icon load starts, so a show triggered from onFinishBuild finds the
        // dialog.
        this.dialog = builder.create()

        // onFinishBuild runs with the load result, or with false right away when no icon URL is
        // set; the frame handlers below are bound in both cases.
        if (appIconUrl.isNotBlank()) {
            ImageLoader.getInstance()
                .load(appIconUrl)
                .placeholder(R.drawable.ic_launcher_round_vector).error(R.drawable.ic_launcher_round)
                .into(binding.imageView){
                    onAppIconLoaded(onFinishBuild, it)
                }
        } else {
            Logger.instance.logError(
                "buildAlert",
                "error to load app icon because url is blank"
            )
            onFinishBuild(false)
        }

        // First frame declines for good, second postpones by resetting the counter, third opens
        // the store; all three dismiss the dialog.
        bindNoRateClick(binding.firstFrame)
        bindLaterClick(binding.secondFrame)
        bindRateClick(binding.thirdFrame)
    }

    fun shouldShow(): Boolean {
        // With the default of 8, a stored count of 7 gives 8 and returns true.
        return getSessionCounter() >= minSessions
    }

    fun incrementSessionCounter() {
        Logger.instance.debug("incrementSessionCounter", "incrementing session counter ${getSessionCounter()}")
        // Writes the cached value (stored count plus one) back, so repeated calls on one instance
        // write the same number and each instance advances the count by at most one.
        setSessionCounter(getSessionCounter())
    }

    /**
     * Uses values read at construction, so rating while this instance lives does not change its
     * result.
     */
    fun isEligible() = enabled && !rated

    fun show() {
        // Does nothing until build has created the dialog.
        dialog?.show()
    }
}
