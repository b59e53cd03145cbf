/*
 * Saves the body of an attachment download into a new temporary file and hands that File to a
 * weakly held listener. Cancellation and failures go straight to the listener. Any exception while
 * reading the body or writing the file is logged and reported as an UNKNOWN_ERROR failure instead.
 */
package br.com.obnelia.appmail.requests.retrofit.callback

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailAttachmentRequest
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import okhttp3.ResponseBody
import retrofit2.Response
import app.mail.log.Logger

class AttachmentFileCallback(
        listener: Listener<File>,
        private val attachmentId: String
) : CallbackListener<ResponseBody> {

    companion object {
        /**
         * File.createTempFile makes a file with a unique name in the attachments directory, using
         * the id as prefix and ".dat" as suffix; an id shorter than three characters makes it
         * throw IllegalArgumentException.
         */
        fun getTempFile(attachmentId: String): File =
                File.createTempFile(attachmentId, ".dat", UOMailAttachmentRequest.getTemporaryAttachmentsDirectory())
    }

    private val listener = WeakReference<Listener<File>>(listener)

    override fun onCancel() {
        listener.get()?.cancel()
    }

    override fun onFailure(error: Error) {
        listener.get()?.error(error)
    }

    override fun onResponse(response: Response<ResponseBody>) {
        try {
            // A missing body gives an empty array, so an empty file is still written and reported
            // as success.
            val byteArray = response.body()?.bytes() ?: byteArrayOf()
            val tempFile = getTempFile(attachmentId)
            Logger.instance.d("PATH_FILE", tempFile.absolutePath)
            tempFile.createNewFile()
            val stream = FileOutputStream(tempFile)
            stream.write(byteArray)
            stream.flush()
            stream.close()
            // Called only after the stream is closed, so the listener sees the complete file.
            listener.get()?.success(tempFile)
        } catch (e: Exception) {
            Logger.instance.e("ERROR", "error in write bytes", e)
            onFailure(
                    Error(
                            message = "Error to read byte array from response",
                            code = "UNKNOWN_ERROR"
                    )
            )
        }
    }
}
