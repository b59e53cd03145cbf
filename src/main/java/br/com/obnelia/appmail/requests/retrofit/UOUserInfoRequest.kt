/*
 * Fetches account info for one email, caches it on disk, copies its fields into AccountManager and
 * notifies a weakly held listener. doRequest picks the V3 endpoint when AccountManager holds login
 * V3 data for the email, otherwise the plain one. Responses go through a shared UserInfoAdapter
 * via the SimpleJsonCallbackListener registered in init. On a connection error the disk-cached
 * copy is replayed through success, so the listener sees a success instead of an error. The HTTP
 * client gets 10-second read, connect and write timeouts.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement

import okhttp3.OkHttpClient

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.UserInfoAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService

import app.account.AccountManager
import app.cache2.CacheKey

import com.google.firebase.analytics.FirebaseAnalytics

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import retrofit2.Call

class UOUserInfoRequest(private val email: String, listener: Listener) :
    UORetrofitBaseRequest<JsonElement, UserData.UserInfo>(listener) {
    interface Listener {
        fun onUserInfoError(error: Error)
        fun onUserInfoSuccess(info: UserInfo)
    }

    private val userService: UserService = getHttpProvider().create(UserService::class.java)
    private val weakListener: WeakReference<Listener>
    /**
     * Assigned in the init block at the end of the class; built from the email, so each account
     * has its own cache entry.
     */
    private val cacheKey: String
    override fun getEmail(): String {
        return email
    }

    override fun doRequest(): Call<JsonElement> {
        // A null result means no V3 login is stored for this account, so the call falls back to
        // the endpoint that needs only the email.
        val loginV3Data = AccountManager.getLoginV3Data(email)
        return if (loginV3Data == null) {
            userService.userInfo(email)
        } else {
            userService.userInfoV3(email, loginV3Data.sess, loginV3Data.dna, loginV3Data.userAgent)
        }
    }

    /**
     * Only a connection error with a cached entry turns into a success; any other error, or an
     * empty cache, reaches the listener.
     */
    public override fun error(error: Error) {
        super.error(error)
        // Offline: fall back to the cached user info
        if (error.isWithoutConnectionError) {
            val userInfo = AppMail.cacheDisk.get(cacheKey, UserData.UserInfo::class.java) as UserData.UserInfo?
            if (userInfo != null) {
                // Replaying through success also writes the same cached value back under the same
                // key and repeats the AccountManager updates.
                success(userInfo)
                return
            }
        }
        executeOnMainThread {
            val listener = weakListener.get()
            if (listener != null) {
                listener.onUserInfoError(error)
            }
        }
    }

    override fun getClientBuilder(): OkHttpClient.Builder {
        val builder = super.getClientBuilder()
        return builder.readTimeout(10L, TimeUnit.SECONDS).connectTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
    }

    /**
     * The cache write is asynchronous and starts before mapping; the AccountManager updates run on
     * the main thread before the listener, so the listener sees the account state already updated.
     */
    public override fun success(result: UserData.UserInfo) {
        AppMail.cacheDisk.putAsync(cacheKey, result)
        val info = UserData.Mapper.fromUserInfoResponse(result)
        executeOnMainThread {
            AccountManager.setProfile(email, info.profile)
            AccountManager.setFuncSendMailEnabled(
                email,
                result.sendMailEnabled ?: true
            )
            AccountManager.setHasDebts(email, result.hasDebts ?: false)
            AccountManager.saveInboxAlert(email, result.debtAlert)
            val uolId = result.uolId
            // The analytics user property is set only when the response carries a uolId; otherwise
            // any earlier value is left untouched.
            if (uolId != null) {
                FirebaseAnalytics.getInstance(AppMail.context).setUserProperty("uol_id", uolId)
            }
            val listener = weakListener.get()
            if (listener != null) {
                listener.onUserInfoSuccess(info)
            }
        }
    }

    companion object {
        const val SERVICE_NAME = "user_info"
        const val SERVICE_PATTERN = "[user_info]"
        const val TIMEOUT = 10L
        /**
         * One adapter instance shared by every request of this class.
         */
        val adapter = UserInfoAdapter()
    }

    /**
     * Runs after the userService initializer above, since Kotlin runs property initializers and
     * init blocks in declaration order.
     */
    init {
        weakListener = WeakReference(listener)
        cacheKey = CacheKey.USER_INFO.buildKey(getEmail())
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }
}
