/*
 * Tells the drive service to accept a flagged threat on one object and only logs the outcome;
 * there is no listener to notify.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.service.drive.DriveService
import app.mail.log.Logger
import retrofit2.Call

class UODriveThreatAcceptRequest(
        private val objectId: Long
) : UORetrofitBaseRequest<JsonElement, Any>("$SERVICE_NAME$objectId") {

    companion object {
        private const val SERVICE_NAME = "drive_threat_accept"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        /**
         * Parsed as Any because the content of the response body is never used.
         */
        private val adapter = DefaultAdapter(Any::class.java)
    }

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    private val service: DriveService = httpProvider.create(DriveService::class.java)

    override fun doRequest(): Call<JsonElement> {
        return service.acceptThreat(objectId)
    }

    override fun error(error: Error) {
        // Both outcomes log under the tag error, the success case included.
        Logger.warning("error", "Error to accept file $objectId, message=${error.message}")
    }

    override fun success(result: Any) {
        Logger.info("error", "Accepted file $objectId")
    }
}
