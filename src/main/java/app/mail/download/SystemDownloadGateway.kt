/*
 * Implements DownloadGateway on top of Android's DownloadManager. enqueue builds a
 * session-authenticated request for an attachment URL whose path comes from Remote Config. The
 * status and local path of a request are read back through queryDownload, which passes the first
 * cursor row, or null when there is none, to a block. When the download service is unavailable,
 * enqueue returns -1, isInProgress returns false and getLocalPath returns null.
 * getRemoteConfigValue converts a config value to the requested type and yields null for an absent
 * key, a failed conversion or an unsupported type.
 */
package app.mail.download

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import app.mail.log.Logger
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.requests.retrofit.helper.UOEnvironmentHelper
import br.com.obnelia.appmail.requests.retrofit.helper.UOHeaderHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SystemDownloadGateway(context: Context) : DownloadGateway {

    private val downloadManager: DownloadManager? =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager

    override fun isInProgress(requestId: Long): Boolean {
        if (downloadManager == null) return false

        val status = queryDownload(requestId) { cursor ->
            cursor?.let {
                it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS))
            } ?: -1
        }
        // Only running and pending count; paused, successful and failed downloads do not.
        return status in listOf(DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_PENDING)
    }

    override fun getLocalPath(requestId: Long): String? {
        if (downloadManager == null) return null

        val (status, reason, path) = queryDownload(requestId) { cursor ->
            if (cursor != null) {
                val currentStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val currentReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                val currentPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    ?.takeIf { it.isNotBlank() }
                    ?.let { Uri.parse(it).path }
                    ?: ""
                Triple(currentStatus, currentReason, currentPath)
            } else {
                // When no row is found, -1 markers fill the status and reason, and these appear in
                // the error log below.
                Triple(-1, -1, "")
            }
        }

        // On success the path is returned even when it is blank; AttachmentDownloadManager treats
        // a blank path as a failure.
        return if (status == DownloadManager.STATUS_SUCCESSFUL) {
            path
        } else {
            // Every status other than successful is logged as an error, including pending and
            // running.
            Logger.instance.error(
                "DOWNLOAD",
                "Download failed with status $status for requestId $requestId, reason $reason",
                Throwable("Download failed")
            )
            null
        }
    }

    override fun enqueue(
        attachmentId: String,
        attachment: Attachment,
        folderName: String,
        uid: Int,
        email: String,
        filenameDest: String
    ): Long {
        // Any throwable while building or enqueuing the request, including errors from the URI or
        // from Remote Config, turns into -1.
        return try {
            val uri = buildDownloadUri(attachment, folderName, uid, email)
            val request = DownloadManager.Request(uri)
                .setTitle(attachment.filename)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setMimeType(attachment.mediaType)
                .setDescription(AppMail.context.getString(R.string.workflow_downloads_description))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filenameDest)
                .apply { addHeaders(this, email) }


            // When there is no download service, the result is -1, matching the failure value.
            downloadManager?.enqueue(request) ?: -1L
        } catch (e: Throwable) {
            Logger.instance.error("DOWNLOAD", "Error to download file ${attachment.filename}", e)
            -1L
        }
    }

    private fun addHeaders(request: DownloadManager.Request, email: String) {
        // Each header returned for a session request of this account is added to the download
        // request.
        UOHeaderHelper.getHeaders(session = true, email = email).forEach { headerEntry ->
            request.addRequestHeader(headerEntry.key, headerEntry.value)
        }
    }

    private fun buildDownloadUri(
        attachment: Attachment,
        folderName: String,
        uid: Int,
        email: String
    ): Uri {
        // If the key is absent, the path is empty and the URI falls back to the base URL alone.
        val path = getRemoteConfigValue<String>(API_CONFIG_KEY) ?: ""

        // The endpoint is the base URL followed by the configured path, with folder, email and uid
        // query parameters added in that order.
        val builder = Uri.parse("${UOEnvironmentHelper.baseUrl}$path").buildUpon()
            .appendQueryParameter("folder", folderName)
            .appendQueryParameter("email", email)
            .appendQueryParameter("uid", uid.toString())

        // An attachment with a content id is requested by cid; any other attachment is requested
        // by filename.
        if (attachment.cid == null) {
            builder.appendQueryParameter("filename", attachment.filename)
        } else {
            builder.appendQueryParameter("cid", attachment.cid)
        }

        return builder.build()
    }

    /**
     * T is reified so that the when below can branch on T::class at run time.
     */
    private inline fun <reified T : Any> getRemoteConfigValue(key: String): T? {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The exact key must be among the keys starting with it; otherwise null is returned
        // instead of a default value.
        if (!remoteConfig.getKeysByPrefix(key).contains(key)) return null
        val value = remoteConfig.getValue(key)
        // Each branch converts the raw value; if the conversion throws, the exception is logged
        // and null is returned.
        return when (T::class) {
            Boolean::class -> try {
                value.asBoolean() as? T
            } catch (e: IllegalArgumentException) {
                Logger.instance.debug("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }
            String::class -> value.asString() as? T
            Int::class, Long::class -> try {
                value.asLong() as? T
            } catch (e: IllegalArgumentException) {
                Logger.instance.debug("GET_CONFIG", "don't convert value -> long", e)
                null
            }
            Float::class, Double::class -> try {
                value.asDouble() as? T
            } catch (e: IllegalArgumentException) {
                Logger.instance.debug("GET_CONFIG", "don't convert value -> double", e)
                null
            }
            // The JSON branches parse the string form of the value, so malformed text yields null.
            JSONObject::class -> try {
                JSONObject(value.asString()) as? T
            } catch (e: JSONException) {
                Logger.instance.debug("GET_CONFIG", "don't convert string -> json", e)
                null
            }
            JSONArray::class -> try {
                JSONArray(value.asString()) as? T
            } catch (e: JSONException) {
                Logger.instance.debug("GET_CONFIG", "don't convert string -> json array", e)
                null
            }
            else -> null
        }
    }

    /**
     * The block always runs exactly once. It receives the first row's cursor, or null when there
     * is no download service, no cursor or no matching row.
     */
    private fun <T> queryDownload(requestId: Long, block: (Cursor?) -> T): T {
        val downloadManager = this.downloadManager ?: return block.invoke(null)
        val query = DownloadManager.Query().apply { setFilterById(requestId) }
        val cursor = downloadManager.query(query)
        // moveToFirst returns false on an empty result, which is what a request id unknown to
        // DownloadManager produces.
        return if (cursor != null && cursor.moveToFirst()) {
            val result = block(cursor)
            // The cursor is closed only after the block has read it, so the block must not keep
            // it.
            cursor.close()
            result
        } else {
            Logger.instance.error("DOWNLOAD", "No download found for requestId $requestId",  Throwable("Download not found"))
            cursor?.close()
            block(null)
        }
    }

    companion object {
        /**
         * This Remote Config key holds the path that buildDownloadUri appends to the base URL.
         */
        private const val API_CONFIG_KEY = "services_mail_attachment"
    }
}
