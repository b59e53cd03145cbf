/*
 * requestFile moves the logcat dump onto the IO dispatcher, then passes the result, a file or
 * null, to the callback after it returns.
 */
package files

import android.content.Context
import app.mail.log.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Hands FeedbackActivity the app's system log as a file ("visualizar syslog", "anexar logs"): the
 * log of this process is dumped with logcat into the cache directory. The callback runs on the
 * caller's dispatcher, with null when the log could not be written.
 */
class FilePicker(private val context: Context) {

    suspend fun requestFile(onFile: (File?) -> Unit) {
        val file = withContext(Dispatchers.IO) { writeSyslog() }
        onFile(file)
    }

    private fun writeSyslog(): File? = try {
        val directory = File(context.cacheDir, "logs").apply { mkdirs() }
        // The same file name is used every time, so each dump replaces the previous one.
        val file = File(directory, "syslog.txt")
        // -d makes logcat print what it already holds and exit, so the stream ends and the copy
        // finishes.
        val process = ProcessBuilder("logcat", "-d", "-v", "time", "--pid", android.os.Process.myPid().toString())
            .redirectErrorStream(true)
            .start()
        // The output is read to its end before waitFor, so a full pipe cannot stall the process.
        process.inputStream.use { input -> file.outputStream().use { output -> input.copyTo(output) } }
        process.waitFor()
        file
    } catch (e: Exception) {
        AppLog.warn("FILE_PICKER", "could not write syslog", e)
        null
    }
}
