/*
 * Downloads one attachment of a message into a File and reports it by attachmentId and filename.
 * The account email, folder name, message uid, cid and filename are read from the arguments at
 * construction. doRequest sends them to the mail service. The raw ResponseBody is handed to
 * AttachmentFileCallback, and the resulting File reaches success. Listener callbacks run on the
 * main thread through a weak reference. The companion also provides a cache directory for
 * temporary files and an RxJava wrapper that turns one download into an Observable.
 */
package br.com.obnelia.appmail.requests.retrofit

import io.reactivex.rxjava3.core.Observable

import okhttp3.ResponseBody

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.AttachmentFileCallback
import br.com.obnelia.appmail.requests.retrofit.service.MailService

import java.io.File
import java.lang.ref.WeakReference

import retrofit2.Call
import retrofit2.Retrofit

open class UOMailAttachmentRequest(
    folder: Folder,
    mailPreview: MailAccess,
    attachment: Attachment,
    private val attachmentId: String,
    listener: Listener? = null
) : UORetrofitBaseRequest<ResponseBody, File>(
    listener ?: SERVICE_NAME
) {

    /**
     * These values are read once at construction. Later changes to the folder, mail or attachment
     * objects do not affect this request.
     */
    private val email = folder.userEmail()
    /**
     * This property shadows the constructor parameter. Inside initializers, folder is the Folder
     * object; everywhere else it is this String name.
     */
    private val folder = folder.folderName
    private val uid = mailPreview.uid
    private val cid = attachment.cid
    private val filename = attachment.filename

    private val mailService = getHttpProvider().create(MailService::class.java)

    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(AttachmentFileCallback(this, attachmentId))
    }

    override fun doRequest(): Call<ResponseBody> {
        // Exactly one of cid and filename is sent as an identifier. For example, a cid of "img1"
        // sends a null filename, while a null cid sends both cid and filename as null and filename
        // respectively, so the filename identifies the attachment.
        return mailService.attachment(
            getEmail(),
            folder,
            uid,
            cid,
            if (cid == null) filename else null
        )
    }

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakListener.get()?.onMailAttachmentError(attachmentId, filename)
        }
    }

    override fun getEmail(): String {
        return email
    }

    // The attachment body is kept raw, so no converter is registered
    override fun getHttpProviderBuilder(): Retrofit.Builder {
        return super.getHttpProviderBuilder().also {
            it.converterFactories().clear()
        }
    }

    override fun success(result: File) {

        executeOnMainThread {
            weakListener.get()?.onMailAttachmentSuccess(result, attachmentId, filename)
        }
    }

    interface Listener {
        fun onMailAttachmentSuccess(tempFile: File, attachmentId: String, filename: String)
        fun onMailAttachmentError(attachmentId: String, filename: String)
    }

    companion object {
        const val SERVICE_NAME = "mail_attachment"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        /**
         * Returns cacheDir/temporary_attachments. The boolean result of mkdirs is ignored and any
         * exception is swallowed, so the directory may not exist when the File is returned.
         */
        fun getTemporaryAttachmentsDirectory(): File =
            File(AppMail.context.cacheDir, "temporary_attachments").apply {
                try {
                    mkdirs()
                } catch (e: Exception) {
                }
            }

        fun instanceAsObservable(
            folder: Folder,
            mailAccess: MailAccess,
            attachment: Attachment,
            attachmentId: String
        ): Observable<File> {
            // The Observable is cold: each subscription builds and enqueues a new request. Nothing
            // here cancels that request when the subscriber disposes.
            return Observable.create<File> { emmiter ->

                val listener = object : Listener {
                    override fun onMailAttachmentError(attachmentId: String, filename: String) {
                        // Failure reaches subscribers as a kotlin.Error with a fixed message. The
                        // attachmentId and filename are not included.
                        emmiter.onError(kotlin.Error("Error to download internal file"))
                        emmiter.onComplete()
                    }

                    override fun onMailAttachmentSuccess(
                        tempFile: File,
                        attachmentId: String,
                        filename: String
                    ) {
                        // On success the subscriber gets exactly one File and then completion.
                        emmiter.onNext(tempFile)
                        emmiter.onComplete()
                    }
                }

                UOMailAttachmentRequest(
                    folder,
                    mailAccess,
                    attachment,
                    attachmentId,
                    listener
                )
                    .enqueue()
            }
        }
    }
}
