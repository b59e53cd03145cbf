/*
 * Saves a mail draft by converting the mapping into a send request body and posting it through
 * MailService, with longer timeouts than the base defaults. The result goes to an
 * EmptyCallbackListener, and success does nothing.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import mail.mapping.MailSendMapping
import br.com.obnelia.appmail.requests.retrofit.adapter.SendMailErrorAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import retrofit2.Call
import java.util.concurrent.TimeUnit

class UOSaveDraftRequest(private val email: String, private val refMailUid: Long, private val mailMapping: MailSendMapping)
    : UORetrofitBaseRequest<JsonElement, Unit>(SAVE_DRAFT_SERVICE_NAME, defaultErrorAdapter = sendMailErrorAdapter) {

    companion object {
        const val SAVE_DRAFT_SERVICE_NAME = "save_draft"
        const val SAVE_DRAFT_SERVICE_PATTERN = "[$SAVE_DRAFT_SERVICE_NAME]"
        val sendMailErrorAdapter = SendMailErrorAdapter<JsonElement>()
    }

    /**
     * Built during init, after the constructor properties are set, so the overridden getEmail and
     * getClientBuilder already apply.
     */
    private val mailService = getHttpProvider().create(MailService::class.java)

    init {
        @Suppress("LeakingThis")
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        return when {
            // A non-negative refMailUid selects the overload that takes the referenced mail; for
            // example, -1 uses the overload without it.
            refMailUid >= 0 -> mailService.saveDraft(refMailUid, MailData.Mapper.toSendRequest(mailMapping))
            else -> mailService.saveDraft(MailData.Mapper.toSendRequest(mailMapping))
        }
    }

    /**
     * Raises the read, write and whole-call timeouts to two minutes, replacing the base five
     * seconds; the connect timeout stays at five seconds.
     */
    override fun getClientBuilder() =
        super.getClientBuilder().readTimeout(2, TimeUnit.MINUTES)
                .callTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)

    override fun getEmail() = email

    override fun success(result: Unit) {
        // do nothing
    }
}
