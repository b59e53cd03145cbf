/*
 * Declares the Retrofit HTTP calls for the mail backend. Each POST method sends its MailData
 * request object as the JSON body and returns an unparsed JsonElement, so the caller parses the
 * response. Attachment downloads use a streaming GET instead. Methods here only build a Call, and
 * nothing is sent until the caller executes or enqueues it.
 */
package br.com.obnelia.appmail.requests.retrofit.service

import com.google.gson.JsonElement
import okhttp3.ResponseBody
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface MailService {
    @POST("[mail_list]")
    fun list(@Body request: MailData.ListRequest?): Call<JsonElement>

    @POST("[mail_list_v2]")
    fun listV2(@Body request: MailData.ListV2Request?): Call<JsonElement>

    @POST("[mail_delete]")
    fun delete(@Body request: MailData.DeleteRequest?): Call<JsonElement>

    @POST("[mail_action]")
    fun action(@Body request: MailData.ActionRequest?): Call<JsonElement>

    @POST("[mail_move]")
    fun move(@Body request: MailData.MoveRequest?): Call<JsonElement>

    @POST("[mail_sender_name]")
    fun senderName(@Body request: MailData.SenderNameRequest?): Call<JsonElement>

    @POST("[mail_detail]")
    fun detail(@Body request: MailData.DetailRequest?): Call<JsonElement>

    @POST("[mail_unseen]")
    fun unseen(@Body request: MailData.UnseenRequest?): Call<JsonElement>

    @POST("[mail_signature]")
    fun signature(@Body request: MailData.SignatureRequest?): Call<JsonElement>

    @POST("[mail_search]")
    fun search(@Body request: MailData.SearchRequest?): Call<JsonElement>

    @POST("[send_mail]")
    fun send(@Body request: MailData.SendRequest?): Call<JsonElement>

    @POST("[save_draft]")
    fun saveDraft(@Body request: MailData.SendRequest?): Call<JsonElement>

    /**
     * Same endpoint as the overload above, with the referenced mail's uid appended as an extra
     * path segment.
     */
    @POST("[save_draft]/{ref_mail_uid}")
    fun saveDraft(
        @Path("ref_mail_uid") refMailUid: Long, @Body request: MailData.SendRequest?
    ): Call<JsonElement>

    @Streaming
    @GET("[mail_attachment]")
    fun attachment(
        @Query("email") email: String?,
        @Query("folder") folder: String?,
        @Query("uid") uid: Int,
        @Query("cid") cid: String? = null,
        @Query("filename") filename: String? = null
    ): Call<ResponseBody>
}
