/*
 * Binds the footer row of the trash or spam folder. The subtitle gives the number of auto-delete
 * days and the title names the listed folder. Clicking the row opens that folder through the
 * adapter's listener, except when the item marks the mail list as empty. Both day counts come from
 * remote config keys, with defaults of 10 for trash and 30 for spam. Each count is read at most
 * once per holder and then cached.
 */
package app.ui.holder

import android.view.View
import app.mail.folders.FolderActionListener
import app.mail.folders.ItemBoxAdapter
import app.mail.log.AppLog
import app.ui.binding.TextRowBinding2
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TrashSpamFooterHolder(private val binding: TextRowBinding2) :
    ItemBoxViewHolder(binding.root) {

    /**
     * The lazy runs on the first bind that needs the value. This holder never sees config changes
     * that arrive after that read.
     */
    private val trashDaysLazy = lazy { readTrashDaysConfig() }
    private val spamDaysLazy = lazy { readSpamDaysConfig() }

    override fun bind(
        itemBox: ItemBox?,
        folder: Folder,
        position: Int,
        adapter: ItemBoxAdapter,
    ) {
        // A skipped position returns before the config is read or any view changes.
        if (adapter.shouldSkipBind(position)) {
            return
        }

        // Only the trash type gets the trash count. Every other folder type falls to the spam
        // branch, so a trash folder shows 10 by default and any other folder shows 30.
        val days = when (folder.getFolderType()) {
            Folder.FolderType.TRASH.value -> {
                getTrashDays()
            }
            else -> {
                getSpamDays()
            }
        }

        val weakActionListener = adapter.getActionListenerRef()
        binding.apply {
            subtitle.text = subtitle.context.getString(R.string.trash_spam_auto_delete_subtitle,
                days)
            title.text = title.context.getString(R.string.menu_folder_title, folder.displayName())
            // Only an explicit true hides the title. A null item or false takes the visible
            // branch.
            if (itemBox?.isMailListEmpty == true) {
                title.visibility = View.GONE
                // The padding values are raw pixels, as setPadding takes them. Only the bottom
                // padding differs between the branches: 0 here and 8 in the other.
                binding.container.setPadding(0, 8, 18, 0)
                // Each branch sets its own listener, so a recycled holder never keeps the click
                // action from an earlier binding.
                binding.container.setOnClickListener { view ->
                    onEmptyClick(view)
                }
            } else {
                title.visibility = View.VISIBLE
                binding.container.setPadding(0, 8, 18, 8)
                binding.container.setOnClickListener { view ->
                    onFolderClick(adapter, weakActionListener, folder, view)
                }
            }
        }
    }

    private fun onFolderClick(
        adapter: ItemBoxAdapter,
        weakActionListener: WeakReference<FolderActionListener>,
        folder: Folder,
        view: View,
    ) {
        // Checked at click time, so rows that are already bound respect the adapter's current
        // state.
        if (adapter.isClickDisabled()) {
            return
        }

        // If the listener has been collected, the click is dropped.
        weakActionListener.get()?.onFolderLoaded(folder)
    }

    // Clicks do nothing while the mail list is empty
    private fun onEmptyClick(view: View) {
    }

    private fun getSpamDays() = spamDaysLazy.value

    private fun getTrashDays() = trashDaysLazy.value

    // The remote value is returned when it converts; otherwise the default is returned
    private fun readSpamDaysConfig(): Int {
        // This call comes before getInstance, which needs the default Firebase app to exist.
        AppMail.ensureInitialized()
        var days = 30
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // getKeysByPrefix returns every key that starts with the prefix, so contains narrows it to
        // this exact key. If the key is absent, days stays at the default of 30.
        if (remoteConfig.getKeysByPrefix(KEY_CONSTANTS_DAYS_DELETE_SPAM)
                .contains(KEY_CONSTANTS_DAYS_DELETE_SPAM)
        ) {
            val value = remoteConfig.getValue(KEY_CONSTANTS_DAYS_DELETE_SPAM)
            // The fixed Int class selects the long-conversion branch below.
            val type: KClass<*> = Int::class
            when (type) {
                Boolean::class -> try {
                    value.asBoolean()
                } catch (e: IllegalArgumentException) {
                    AppLog.logError("GET_CONFIG", "don't convert value -> boolean", e)
                }
                String::class -> value.asString()
                Int::class, Long::class -> try {
                    // asLong throws IllegalArgumentException for text such as "7.5", and days then
                    // stays at 30. toInt keeps only the low 32 bits, so 4294967306 becomes 10.
                    days = value.asLong().toInt()
                } catch (e: IllegalArgumentException) {
                    AppLog.logError("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    value.asDouble()
                } catch (e: IllegalArgumentException) {
                    AppLog.logError("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> {
                    val json: String = value.asString()
                    try {
                        JSONObject(json)
                    } catch (e: JSONException) {
                        AppLog.logError("GET_CONFIG", "don't convert string -> json", e)
                    }
                }
                JSONArray::class -> {
                    val json: String = value.asString()
                    try {
                        JSONArray(json)
                    } catch (e: JSONException) {
                        AppLog.logError("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
        }
        return days
    }

    // The remote value is returned when it converts; otherwise the default is returned
    private fun readTrashDaysConfig(): Int {
        AppMail.ensureInitialized()
        // This mirrors the spam reader but uses the trash key and a default of 10.
        var days = 10
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // If the exact key is missing, the method skips the lookup and returns 10.
        if (remoteConfig.getKeysByPrefix(KEY_CONSTANTS_DAYS_DELETE_TRASH)
                .contains(KEY_CONSTANTS_DAYS_DELETE_TRASH)
        ) {
            val value = remoteConfig.getValue(KEY_CONSTANTS_DAYS_DELETE_TRASH)
            val type: KClass<*> = Int::class
            when (type) {
                Boolean::class -> try {
                    value.asBoolean()
                } catch (e: IllegalArgumentException) {
                    AppLog.logError("GET_CONFIG", "don't convert value -> boolean", e)
                }
                String::class -> value.asString()
                Int::class, Long::class -> try {
                    // A remote value of "14" gives 14. A value of "14.5" fails asLong, is logged,
                    // and leaves 10.
                    days = value.asLong().toInt()
                } catch (e: IllegalArgumentException) {
                    AppLog.logError("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    value.asDouble()
                } catch (e: IllegalArgumentException) {
                    AppLog.logError("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> {
                    val json: String = value.asString()
                    try {
                        JSONObject(json)
                    } catch (e: JSONException) {
                        AppLog.logError("GET_CONFIG", "don't convert string -> json", e)
                    }
                }
                JSONArray::class -> {
                    val json: String = value.asString()
                    try {
                        JSONArray(json)
                    } catch (e: JSONException) {
                        AppLog.logError("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
        }
        // The result is cached by trashDaysLazy, so this method runs at most once per holder.
        return days
    }

    /**
     * Each key string serves both as the prefix and as the exact key in the config lookups.
     */
    private companion object {
        private const val KEY_CONSTANTS_DAYS_DELETE_SPAM = "constants_days_delete_spam"
        private const val KEY_CONSTANTS_DAYS_DELETE_TRASH = "constants_days_delete_trash"
    }
}
