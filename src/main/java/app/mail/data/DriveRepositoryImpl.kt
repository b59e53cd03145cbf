/*
 * Implements FileAnalyzer for the drive feature. List, analyse and threat-accept calls are handed
 * to request classes, while the session string and sign-link URL are derived locally. downloadFile
 * builds a cookie from the account's login data and streams the HTTP body to a local file in 4 KB
 * chunks. While it copies, it emits progress events, then ends with a complete or cancel event.
 * The sign-link URL comes from Firebase Remote Config, with a fallback when the key is absent.
 */
package app.mail.data

import io.reactivex.rxjava3.core.Observable
import app.account.AccountManager
import app.mail.download.RemoteConfigLoader
import app.mail.log.Logger
import android.content.Context
import app.drive.repository.DownloadEvent
import app.files.FileAnalyzer
import app.calendar.util.encodeBase64
import okhttp3.OkHttpClient
import okhttp3.Request
import br.com.obnelia.app.mail.drive.data.FileData
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.requests.retrofit.UODriveAnalyseFileRequest
import br.com.obnelia.appmail.requests.retrofit.UODriveListRequest
import br.com.obnelia.appmail.requests.retrofit.UODriveThreatAcceptRequest
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * context is passed to getDestinationFile when a download is saved.
 */
class DriveRepositoryImpl(
    val context: Context,
    private val remoteConfig: RemoteConfigLoader,
) : FileAnalyzer {

    override fun listFiles(limit: Int?, page: Int): Observable<*> {
        // A null, zero or negative limit becomes null, so 0 and -5 both reach the request as null,
        // while 20 passes through unchanged.
        val startLimit = if (limit == null || limit <= 0) null else limit
        return UODriveListRequest.createObservable(startLimit, page)
    }

    override fun analyseFile(fileId: Long): Observable<*> {
        return UODriveAnalyseFileRequest.createObservable(fileId)
    }

    override fun acceptThreat(fileData: FileData) {
        val threatAcceptRequest = UODriveThreatAcceptRequest(fileData.id)
        // Nothing is returned here; the request is only enqueued, and its outcome is not reported
        // back through this method.
        threatAcceptRequest.enqueue()
    }

    override fun getSession(): String {
        // The session string is the current account's email passed through encodeBase64.
        return AccountManager.getCurrentEmail().encodeBase64()
    }

    override fun getSignLinkUrl(): String {
        val key = "constants_drive_sign_link"
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        var signLinkUrl: String? = null
        // getKeysByPrefix can return longer keys sharing the prefix, so contains checks for the
        // exact key; if it is absent, signLinkUrl stays null and the fallback is returned.
        if (firebaseRemoteConfig.getKeysByPrefix(key).contains(key)) {
            val configValue = firebaseRemoteConfig.getValue(key)
            // Converts the remote value by the requested type; only the String branch yields a result here.
            when (String::class) {
                Boolean::class -> {
                    try {
                        configValue.asBoolean()
                    } catch (exc: IllegalArgumentException) {
                        Logger.error("GET_CONFIG", "don't convert value -> boolean", exc)
                    }
                }
                String::class -> {
                    signLinkUrl = configValue.asString() as? String
                }
                Int::class, Long::class -> {
                    try {
                        configValue.asLong()
                    } catch (exc: IllegalArgumentException) {
                        Logger.error("GET_CONFIG", "don't convert value -> long", exc)
                    }
                }
                Float::class, Double::class -> {
                    try {
                        configValue.asDouble()
                    } catch (exc: IllegalArgumentException) {
                        Logger.error("GET_CONFIG", "don't convert value -> double", exc)
                    }
                }
                JSONObject::class -> {
                    try {
                        JSONObject(configValue.asString())
                    } catch (exc: JSONException) {
                        Logger.error("GET_CONFIG", "don't convert string -> json", exc)
                    }
                }
                JSONArray::class -> {
                    try {
                        JSONArray(configValue.asString())
                    } catch (exc: JSONException) {
                        Logger.error("GET_CONFIG", "don't convert string -> json array", exc)
                    }
                }
            }
        }
        // The fallback is used when the key is absent from remote config.
        return signLinkUrl ?: "https://sac.com.br"
    }

    override val maxBytes: Long
        get() = Mail.MAX_BYTES

    override fun downloadFile(fileId: Long, filename: String, url: String): Flow<DownloadEvent> = flow download@{
        val email = AccountManager.getCurrentEmail()
        val loginData = AccountManager.getLoginV3Data(email)
        // Missing login data leaves SESS and DNA empty in the cookie, but the request is still
        // sent.
        val sess = loginData?.sess ?: ""
        val dna = loginData?.dna ?: ""
        val httpSessCookie = "SESS=$sess; DNA=$dna"
        val httpGet = Request.Builder().addHeader("Cookie", httpSessCookie).url(url).build()
        // The call runs synchronously through the Firebase Performance wrapper, so the collecting
        // coroutine blocks until the response arrives.
        val response = FirebasePerfOkHttpClient.execute(OkHttpClient.Builder()
            .build().newCall(httpGet))
        val responseBody = response.body
        // With no body or an error status nothing is written and only a cancel event is emitted.
        if (responseBody == null || !response.isSuccessful) {
            // The connection is released before the flow returns without a download.
            response.close()
            emit(DownloadEvent.DownloadCancel(fileId))
            return@download
        }

        val totalSize = responseBody.contentLength()
        val inputStream = responseBody.byteStream()
        val bufferSize = 1024 * 4
        val buffer = ByteArray(bufferSize)

        // A Float is kept so that bytesRead / totalSize gives a fraction rather than an integer
        // quotient.
        var bytesRead = 0f

        run save@{
            Logger.info("Drive Download", "Downloading file[name=$fileId, size=$totalSize]")
            val downloadFile = getDestinationFile(fileId, filename, context)
            // An already existing file is reported complete at once, and the response body is
            // never read.
            if (downloadFile.exists()) {
                emit(DownloadEvent.DownloadComplete(fileId, downloadFile))
                return@save
            }
            val fileOutput = FileOutputStream(downloadFile)
            while (true) {
                // The last chunk only counts the bytes left up to the total size.
                val numOfBytesReadInThisInterval =
                    (if (buffer.size + bytesRead > totalSize) totalSize - bytesRead else buffer.size).toInt()
                val size = inputStream.read(buffer)
                if (size != -1) {
                    fileOutput.write(buffer, 0, size)
                    // When every read fills the buffer and totalSize is 10000, the count grows to
                    // 4096, 8192 and then 10000. Progress is then 0.4096, 0.8192 and 1.0.
                    bytesRead += numOfBytesReadInThisInterval
                    val progress = bytesRead / totalSize
                    emit(DownloadEvent.DownloadProgress(fileId, progress))
                    Logger.info("Drive Download", "Downloading file[id=$downloadFile, progress=$progress]")
                } else {
                    break
                }
            }
            // The output is flushed and both streams are closed only after the read loop ends. The
            // complete event follows them.
            fileOutput.flush()
            inputStream.close()
            fileOutput.close()
            emit(DownloadEvent.DownloadComplete(fileId, downloadFile))
        }
    }
}
