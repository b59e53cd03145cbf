/*
 * Refreshes the OAuth token of each account email given in the work input, with one blocking
 * request per email. requestRefreshToken parses the raw body into UOResponseJson, or yields null
 * when anything throws. doWork then picks retry, handleError or handleSuccess for each response.
 * handleSuccess reads the token through AuthAdapter and stores it with AccountManager together
 * with the refresh time. Emails are handled in order, and each result replaces the previous one.
 */
package br.com.obnelia.appmail.worker

import app.account.AccountManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.UORefreshOAuthRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.AuthAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UOResponse
import br.com.obnelia.appmail.requests.retrofit.data.UOResponseJson
import com.google.gson.JsonObject
import app.mail.log.Logger

class OauthRefreshTokenWorker(context: Context, workerParams: WorkerParameters) : Worker(
    context, workerParams
) {

    override fun doWork(): Result {
        Logger.instance.debug(TAG, "Initialazing token refresh")
        val emails: Array<String> = inputData.getStringArray(PARAMETER_USER_EMAIL) ?: arrayOf()

        // Only the result of the last email is returned, so an earlier failure or retry is hidden
        // when a later email succeeds. An empty or missing email array leaves this null, and the
        // work fails.
        var resultWork: Result? = null
        for (email in emails) {
            val uoResponse: UOResponseJson? = requestRefreshToken(email)
            if (uoResponse == null) {
                Logger.instance.warn(
                    TAG,
                    "Error in request, response is null, calling retry"
                )
                resultWork = Result.retry()
            } else if (uoResponse.isError()) {
                // The !! relies on isError() being true only when error is set.
                val error: br.com.obnelia.appmail.model.error.Error = uoResponse.error!!
                resultWork = handleError(error)
            } else if (uoResponse.result != null) {
                val resultJson = uoResponse.result!!.asJsonObject
                resultWork = handleSuccess(email, resultJson)
            } else {
                Logger.instance.error(TAG, "Unknow error", UnknownError())
                resultWork = Result.failure()
            }
        }
        return resultWork?:Result.failure()
    }

    private fun handleError(error: br.com.obnelia.appmail.model.error.Error): Result {
        // An INVALID_SESSION code clears the user session and fails the work; any other error code
        // is logged and asks WorkManager to retry.
        return if (error.code == "INVALID_SESSION") {
            AppMail.clearUserSession()
            Logger.instance.error(METHOD_ON_ERROR, "Finish with error",
                Error("Invalid session"))
            Result.failure()
        } else {
            Logger.instance.error(
                METHOD_ON_ERROR,"Finish with error",
                Error("Reponse error code: " + error.code))
            Result.retry()
        }
    }

    private fun handleSuccess(email: String, resultJson: JsonObject): Result {
        val adapter = AuthAdapter()
        var cookies: String
        // Any throwable from reading the token or saving it turns into a retry rather than a
        // failure.
        return try {
            cookies = adapter.from(resultJson).token.code
            AccountManager.saveToken(email, cookies)
            AccountManager.setLastRefreshOauthTime(email)
            Logger.instance.info(METHOD_ON_SUCCESS, "Success refreshing token for: $email")
            Result.success()
        } catch (thw: Throwable) {
            Logger.instance.error(TAG, "Error to parse result", thw)
            Result.retry()
        }
    }

    private fun requestRefreshToken(email: String): UOResponseJson? {
        return try {
            val call = UORefreshOAuthRequest(email, null).doRequest()
            val response = call.execute()
            // The body is read as raw text and converted with the shared JSON_CONVERTER; if the
            // request or the conversion throws, the error is logged and null comes back, which
            // doWork treats as a retry.
            SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(
                response.body(), UOResponseJson::class.java
            )
        } catch (thw: Throwable) {
            Logger.instance.error(TAG, "Error to parse request", thw)
            null
        }
    }

    companion object {
        private const val TAG = "doWork"
        private const val METHOD_ON_ERROR = "onRequestError"
        private const val METHOD_ON_SUCCESS = "onRequestSuccess"
        private const val PARAMETER_USER_EMAIL = "key.user.emails"
    }
}
