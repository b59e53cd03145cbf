/*
 * Runs a periodic WorkManager job that refreshes user info for each stored account email. doWork
 * sends each email to refreshUserInfo, which runs the user-info request synchronously, parses the
 * JSON body and, when the body holds a result, passes the adapted result to the request's success
 * method. The job reports success only when every email refreshed. scheduleUserInfoWork reads an
 * optional period in hours from remote config, falls back to one hour, and enqueues the job under
 * a unique name with network and battery constraints.
 */
package br.com.obnelia.appmail.worker

import app.account.AccountManager
import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error as BFError
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UOResponseJson
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.mail.download.RemoteConfigLoader
import app.mail.log.AppLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

class UserInfoBackgroundWorker(context : Context, workerParams : WorkerParameters) : Worker(context, workerParams) {

    /**
     * Both callbacks do nothing; the worker decides each account's outcome from the parsed
     * response in refreshUserInfo, not from these callbacks.
     */
    class EmptyUserInfoListener : UOUserInfoRequest.Listener {
        override fun onUserInfoError(error: BFError) {
        }

        override fun onUserInfoSuccess(userInfo: UserInfo) {
        }
    }

    @Throws(IOException::class)
    override fun doWork(): ListenableWorker.Result {
        AppLog.debug("doWork", "Initializing user-info worker process")
        val emails = AccountManager.getEmails()
        // map is eager, so every email is tried even after a failure; e.g. 3 emails with 2
        // refreshed gives 2, which is not 3, so the job fails, while an empty email list gives 0
        // == 0 and succeeds.
        val result = emails.map { refreshUserInfo(it) }.count { it }
        return if (result == emails.size) ListenableWorker.Result.success() else ListenableWorker.Result.failure()
    }

    @Throws(IOException::class)
    private fun refreshUserInfo(email : String) : Boolean {
        val userInfoRequest = UOUserInfoRequest(email, EmptyUserInfoListener())
        // Runs the call synchronously on the worker thread. A network error or a null body counts
        // as a failure, and the other accounts are still refreshed.
        return runCatching { userInfoRequest.doRequest().execute() }.getOrNull()?.body()?.let {
            try {
                // A null parse result returns false from refreshUserInfo at once, skipping the
                // when block.
                with(SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(it, UOResponseJson::class.java) ?: return false) {
                    when {
                        // The error branch only logs the code, so control falls through to the
                        // final false.
                        isError() -> handleRequestError(this.error!!)
                        // The only path that returns true; it requires a non-error response that
                        // carries a result.
                        result != null -> {
                            userInfoRequest.success(UOUserInfoRequest.adapter.from(result))
                            AppLog.info("executeUserInfo", "Refresh data on user-info worker process, success of mail: $email")
                            return true
                        }
                        else -> AppLog.error("executeUserInfo", "Unknow error on user-info worker process", UnknownError())
                    }
                }
            } catch (thr : Throwable) {
                // Any throwable from parsing, the adapter or the success call, including a null
                // error in the error branch, is logged here and the account counts as failed.
                AppLog.error("executeUserInfo", "Error to parse request on user-info work process of $email, message: ${thr.message}", thr)
            }
            // Reached after an error response, a response with neither error nor result, or a
            // caught throwable.
            false
        } ?: false
    }

    private fun handleRequestError(error : BFError) {
        AppLog.error("onRequestError", "Finish with error", Error("Reponse error code: ${error.code}"))
    }

    companion object {

        fun scheduleUserInfoWork(config: RemoteConfigLoader, context: Context) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            var configuredFrequency: Long? = null
            // Looking the key up among the prefixed keys means an absent key leaves
            // configuredFrequency null, so the default period applies.
            if (remoteConfig.getKeysByPrefix("user_info_worker_progress_period_in_hours").contains("user_info_worker_progress_period_in_hours")) {
                val value = remoteConfig.getValue("user_info_worker_progress_period_in_hours")
                // Converts the remote value according to the requested type (here a Long)
                val valueType: KClass<*> = Long::class
                when (valueType) {
                    Boolean::class -> try {
                        value.asBoolean()
                    } catch (e: IllegalArgumentException) {
                        AppLog.warn("GET_CONFIG", "don't convert value -> boolean", e)
                    }
                    String::class -> value.asString()
                    // valueType is Long, so this branch runs, and it is the only one that stores
                    // its result; a value that cannot be read as a long is logged and leaves the
                    // default in place.
                    Int::class, Long::class -> try {
                        configuredFrequency = value.asLong()
                    } catch (e: IllegalArgumentException) {
                        AppLog.warn("GET_CONFIG", "don't convert value -> long", e)
                    }
                    Float::class, Double::class -> try {
                        value.asDouble()
                    } catch (e: IllegalArgumentException) {
                        AppLog.warn("GET_CONFIG", "don't convert value -> double", e)
                    }
                    JSONObject::class -> try {
                        JSONObject(value.asString())
                    } catch (e: JSONException) {
                        AppLog.warn("GET_CONFIG", "don't convert string -> json", e)
                    }
                    JSONArray::class -> try {
                        JSONArray(value.asString())
                    } catch (e: JSONException) {
                        AppLog.warn("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
            // With no usable remote value the job repeats hourly; a remote value of 6 makes it
            // repeat every 6 hours.
            val frequency = configuredFrequency ?: 1L
            val unity = TimeUnit.HOURS
            val workRequestBuilder = PeriodicWorkRequest.Builder(UserInfoBackgroundWorker::class.java, frequency, unity)
            // The first run waits one hour after enqueueing and then needs a connected network and
            // a battery that is not low.
            val request = workRequestBuilder.setInitialDelay(1, unity)
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).setRequiresBatteryNotLow(true).build()).build()
            // REPLACE means calling this again swaps the existing schedule under this name for the
            // new request, so a changed period takes effect.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("user_info_worker_process", ExistingPeriodicWorkPolicy.REPLACE, request)
        }

    }

}
