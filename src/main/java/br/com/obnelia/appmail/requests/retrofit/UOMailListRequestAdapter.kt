/*
 * Chooses between two mail list requests at enqueue time and starts the matching one. getVersion
 * reads the remote config key mail_list_version and turns it into a VERSION, falling back to V1.
 * V2 runs only when that value selects it and a PagingState was supplied; it receives the page
 * number, page size, current item count and sort options. Otherwise the uid and recents based
 * UOMailListRequest runs. Both are handed the same listener, so the Listener interface here is the
 * contract for either path.
 */
package br.com.obnelia.appmail.requests.retrofit

import app.mail.log.AppLog

import app.mail.ui.PagingState

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailListSortOptionData
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.listener.LoadCacheListener

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.lang.ref.WeakReference

import kotlin.reflect.KClass

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UOMailListRequestAdapter(
    val email: String,
    private val folder: Folder,
    private val fromUid: Int?,
    private val recents: Boolean?,
    viewListener: Listener,
    private val pageController: PagingState? = null,
    private val actualSize: Int = 0,
    private val sortData: MailListSortOptionData? = null
) {

    enum class VERSION {
        V1,
        V2
    }

    /**
     * Held weakly; enqueue does nothing once the listener has been collected.
     */
    private val weakViewListener = WeakReference<Listener?>(viewListener)

    private fun getVersion(): VERSION {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var configVersion: String? = null
        // Reads the remote config value as the requested type, logging failed conversions
        if (remoteConfig.getKeysByPrefix("mail_list_version").contains("mail_list_version")) {
            val configValue = remoteConfig.getValue("mail_list_version")
            val type: KClass<*> = String::class
            when (type) {
                Boolean::class -> try {
                    configValue.asBoolean()
                } catch (e: IllegalArgumentException) {
                    AppLog.e("GET_CONFIG", "don't convert value -> boolean", e)
                }
                // This branch stores the raw string, such as "v2", which the return block then
                // upper-cases.
                String::class -> configVersion = configValue.asString() as? String
                Int::class, Long::class -> try {
                    configValue.asLong()
                } catch (e: IllegalArgumentException) {
                    AppLog.e("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    configValue.asDouble()
                } catch (e: IllegalArgumentException) {
                    AppLog.e("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> try {
                    JSONObject(configValue.asString())
                } catch (e: JSONException) {
                    AppLog.e("GET_CONFIG", "don't convert string -> json", e)
                }
                JSONArray::class -> try {
                    JSONArray(configValue.asString())
                } catch (e: JSONException) {
                    AppLog.e("GET_CONFIG", "don't convert string -> json array", e)
                }
            }
        }
        // For example, "v2" becomes "V2" and selects V2, and null becomes "V1". An unknown name
        // such as "V3" makes valueOf throw, and the catch returns V1.
        return try {
            VERSION.valueOf(
                (configVersion ?: "V1").uppercase()
            )
        } catch (ex: Throwable) {
            VERSION.V1
        }
    }

    fun enqueue() {
        // Returns without sending anything when no listener remains to receive the result.
        val viewListener = weakViewListener.get() ?: return

        // Remote config is read again on every enqueue, so a changed value applies to the next
        // page load.
        if (getVersion() == VERSION.V2 && pageController != null) {
            AppLog.d(
                "enqueue",
                "Loading page ${pageController.currentPage()} with actual size: $actualSize"
            )
            UOMailListV2Request(
                email,
                folder,
                pageController.currentPage(),
                pageController.pageSize,
                actualSize,
                viewListener,
                sortData
            ).enqueue()
        } else {
            // This path ignores pageController, actualSize and sortData.
            UOMailListRequest(email, folder, fromUid, recents, viewListener).enqueue()
        }
    }

    /**
     * onLoadFromCache comes from LoadCacheListener, and UOMailListRequest calls it before
     * replaying a cached first page.
     */
    interface Listener : LoadCacheListener {
        fun onMailListSuccess(
            mails: Array<MailPreview>,
            hasNext: Boolean,
            hasNew: Boolean,
            recents: Boolean,
            isFirst: Boolean
        )

        /**
         * isFirst is passed through from the request so the receiver can tell a first-page failure
         * from a later one.
         */
        fun onMailListError(error: Error, isFirst: Boolean)

    }

    /**
     * Códigos de erro de retorno da requisição.
     */
    enum class Errors {
        FOLDER_DOES_NOT_EXIST;

        companion object {
            fun getType() = "list"
        }
    }
}
