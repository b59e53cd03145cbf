/*
 * Keeps a persisted deadline for a lock-alert reminder. The constructor reads the reminder length
 * in days from remote config, with 7 as the default. scheduleReminder stores now plus that many
 * days, isExpired compares the stored deadline with the clock, and cancelReminder stores -1 to
 * switch the check off. The deadline lives in AppMail.preferences under LOCK_ALERT_SCHEDULED_TIME,
 * so all instances share it, while days is read once per instance.
 */
package app.mail.download

import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.mail.log.Logger
import app.prefs.PreferenceKey
import java.util.Calendar
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LockAlertReminder {
    /**
     * Fixed when the instance is built, so a later remote-config change takes effect only in a new
     * instance.
     */
    private val days: Int

    init {
        AppMail.ensureInitialized()
        var reminderDays = 7
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // This is an exact-key check; a prefix match alone leaves the default of 7.
        if (remoteConfig.getKeysByPrefix("lock_alert_reminder_in_days").contains("lock_alert_reminder_in_days")) {
            val configValue = remoteConfig.getValue("lock_alert_reminder_in_days")
            // Converts the remote value according to the requested type (Int here)
            val type: KClass<*> = Int::class
            // type is fixed to Int::class, so the Int/Long branch runs and is the only one that
            // changes reminderDays.
            when (type) {
                Boolean::class -> {
                    try {
                        configValue.asBoolean()
                    } catch (e: IllegalArgumentException) {
                        Logger.warn("GET_CONFIG", "don't convert value -> boolean", e)
                    }
                }
                String::class -> {
                    configValue.asString()
                }
                Int::class, Long::class -> {
                    try {
                        // toInt keeps the low 32 bits of the Long, so a remote value outside the
                        // Int range wraps. A value that is not a number is logged and the 7-day
                        // default stays.
                        reminderDays = configValue.asLong().toInt()
                    } catch (e: IllegalArgumentException) {
                        Logger.warn("GET_CONFIG", "don't convert value -> long", e)
                    }
                }
                Float::class, Double::class -> {
                    try {
                        configValue.asDouble()
                    } catch (e: IllegalArgumentException) {
                        Logger.warn("GET_CONFIG", "don't convert value -> double", e)
                    }
                }
                JSONObject::class -> {
                    val json = configValue.asString()
                    try {
                        JSONObject(json)
                    } catch (e: JSONException) {
                        Logger.warn("GET_CONFIG", "don't convert string -> json", e)
                    }
                }
                JSONArray::class -> {
                    val json = configValue.asString()
                    try {
                        JSONArray(json)
                    } catch (e: JSONException) {
                        Logger.warn("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
        }
        days = reminderDays
    }

    /**
     * Returns 0L when nothing has ever been stored.
     */
    private fun getScheduledTime(): Long {
        return AppMail.preferences.getLong(
            PreferenceKey.LOCK_ALERT_SCHEDULED_TIME, 0L
        )
    }

    private fun setScheduledTime(timeInMillis: Long) {
        AppMail.preferences.setLong(
            PreferenceKey.LOCK_ALERT_SCHEDULED_TIME, timeInMillis
        )
    }

    /**
     * There are three states. -1 (cancelled) never expires. 0 (never scheduled) is always in the
     * past, so a fresh install reports expired. Any other value expires once the clock passes it;
     * for example, a deadline of now plus 7 days returns false until that millisecond has passed.
     */
    fun isExpired(): Boolean {
        val scheduledTime = this.getScheduledTime()
        if (scheduledTime < 0L) {
            return false
        }
        val currentTime = System.currentTimeMillis()
        return currentTime > scheduledTime
    }

    fun scheduleReminder() {
        val calendar = Calendar.getInstance()
        // Adding to DAY_OF_YEAR lets Calendar roll into the next month or year; for example, 28
        // December plus 7 days lands on 4 January.
        calendar.add(Calendar.DAY_OF_YEAR, days)

        this.setScheduledTime(
            calendar.time.time
        )
    }

    fun cancelReminder() {
        // A negative value is the marker isExpired checks in order to return false.
        this.setScheduledTime(-1L)
    }
}
