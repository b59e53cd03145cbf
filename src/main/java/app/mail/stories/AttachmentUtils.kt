/*
 * Helpers for attachment handling: reading an asset as text, collecting URIs from a returned
 * Intent, launching an image picker, and copying picked URIs into attachments off the main thread.
 * CopyAttachmentsTask turns each non-null URI into a CopyAttachment result in doInBackground. In
 * onPostExecute it reports that the copy has finished, then passes each result to the listener.
 * The context, listener and documents helper are held only through weak references, so the task
 * does not keep them alive while it runs.
 */
package app.mail.stories

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import app.mail.log.AppLog
import app.mail.support.AttachmentFiles
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.ref.WeakReference

/**
 * Utility class for attachment-related operations.
 */
class AttachmentUtils {

    /**
     * Loads an asset file and returns its content as String.
     *
     * @param path File path in assets folder.
     * @return File content as string, or empty string if failed.
     */
    fun readAssetText(path: String): String {
        return try {
            val inputStream = AppMail.context.assets.open(path)
            // Reads the whole asset in one pass as UTF-8, through an 8192-char buffer.
            BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192).readText()
        } catch (error: Throwable) {
            Log.e("fileAssetsToString", "not load file $path", error)
            ""
        }
    }

    /**
     * Extract all URIs from an intent object.
     *
     * @param intent Intent with ClipData or Data
     * @return List of URIs (can have one or more elements)
     */
    fun extractUris(intent: Intent?): List<Uri?> {
        val clipData: ClipData? = intent?.clipData
        val data: Uri? = intent?.data

        // Multiple selections arrive in ClipData and take priority, and the single data URI is
        // used only when ClipData is absent. A null intent, or one with neither, gives a
        // one-element list holding null, so callers must filter it out.
        return buildList {
            if (clipData != null) {
                for (index in 0 until clipData.itemCount) {
                    add(clipData.getItemAt(index).uri)
                }
            } else {
                add(data)
            }
        }
    }

    /**
     * Opens Android gallery for image selection.
     */
    fun openGallery(activity: Activity, requestCode: Int) {
        val intent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
        }
        try {
            // startActivityForResult throws ActivityNotFoundException when nothing can handle the
            // picker. That exception is logged here instead of crashing the app.
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            AppLog.error("GALLERY", "Don't open gallery", e)
        }
    }

    /**
     * Background task to copy attachment files from URIs.
     *
     * @param context    Activity or application context
     * @param listener   Callback with copied attachments
     * @param documents  Documents helper for file operations
     */
    class CopyAttachmentsTask(
        context: Context,
        listener: CopyListener,
        documents: AttachmentFiles,
        private val keepSource: Boolean
    ) : AsyncTask<List<Uri?>, Void, List<CopyAttachmentsTask.CopyAttachment>>() {

        private val contextRef = WeakReference(context)
        private val listenerRef = WeakReference(listener)
        private val documentsRef = WeakReference(documents)

        interface CopyListener {
            fun onAttachmentCopied(attachment: Attachment)
            fun onAttachmentReferenced(attachment: Attachment)
            fun onCopyFailed(uri: Uri, error: Exception)
            fun onCopyFinished()
        }

        data class CopyAttachment(
            val uri: Uri,
            val attachment: Attachment?,
            val exception: Exception?
        )

        /**
         * Returns null when the context has been collected, so that URI is left out of the results
         * entirely. If only the documents helper has been collected, the result carries neither an
         * attachment nor an exception, and no per-item callback fires for it later.
         */
        private fun copyUri(uri: Uri, keepSource: Boolean): CopyAttachment? {
            val context = contextRef.get() ?: return null

            return try {
                val attachment = documentsRef.get()?.createAttachment(context, uri, keepSource)
                CopyAttachment(uri, attachment, exception = null)
            } catch (error: Exception) {
                CopyAttachment(uri, attachment = null, exception = error)
            }
        }

        override fun doInBackground(vararg params: List<Uri?>?): List<CopyAttachment> {
            val results = buildList {
                // Only the first parameter list is used, and any null URIs in it are skipped.
                params.getOrNull(0)?.filterNotNull()?.forEach { uri ->
                    copyUri(uri, keepSource)?.also { add(it) }
                }
            }
            return results
        }

        override fun onPostExecute(result: List<CopyAttachment>?) {
            // onCopyFinished is called before the per-item callbacks, so the listener sees the
            // finish first and then each attachment or failure.
            listenerRef.get()?.onCopyFinished()

            if (result != null) {
                for (copy in result) {
                    when {
                        // keepSource picks the callback: false reports onAttachmentReferenced and
                        // true reports onAttachmentCopied. A failure is reported only when no
                        // attachment was made.
                        copy.attachment != null && !keepSource -> {
                            listenerRef.get()?.onAttachmentReferenced(copy.attachment)
                        }
                        copy.attachment != null && keepSource -> {
                            listenerRef.get()?.onAttachmentCopied(copy.attachment)
                        }
                        copy.exception != null -> {
                            listenerRef.get()?.onCopyFailed(copy.uri, copy.exception)
                        }
                    }
                }
            } else {
                AppLog.warn("CopyFilesAsync::onPostExecute", "Not found list of attachments")
            }
        }

    }
}
