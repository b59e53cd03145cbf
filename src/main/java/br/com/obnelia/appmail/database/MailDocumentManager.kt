/*
 * Persists each Mail as Gson JSON, gzip-compressed, in a file under the app files directory at
 * mails/base64(account email)/base64(folder)/numeric id. createMail builds that path, creating
 * folders as needed, writes the file and returns the path. Callers keep the path and later pass it
 * to getMail, getMailAsString or removeMail. Serialization and parse failures are logged and
 * turned into null rather than thrown.
 */
package br.com.obnelia.appmail.database

import app.calendar.util.compressGzip
import app.calendar.util.encodeBase64
import app.calendar.util.gunzip
import app.mail.log.Logger

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Mail

import com.google.gson.Gson

import java.io.File

class MailDocumentManager private constructor() {

    companion object {
        val instance by lazy { MailDocumentManager() }
    }

    private val gson by lazy { Gson() }

    private fun getBytesFromFile(path: String): ByteArray? {
        if (path.isBlank()) {
            Logger.instance.info("removeMail", "path is blank")
            return null
        }

        val file = File(path)

        // Missing paths and directories give null rather than an exception from readBytes.
        return if (file.exists() && file.isFile){
            file.readBytes()
        } else {
            null
        }
    }

    private fun getBytesFromMail(mail: Mail): ByteArray? {
        try {
            val json = gson.toJson(mail)
            // Any Gson or compression error becomes null, and createMail then leaves the new file
            // empty.
            return json.compressGzip()
        } catch (ex: Throwable) {
            Logger.instance.error("getBytesFromMail", "Error get bytes from mail object", ex)
        }

        return null
    }

    private fun getMailFromBytes(bytes: ByteArray): Mail? {
        try {
            val json = bytes.gunzip()
            // An empty or corrupt file fails in gunzip or Gson, and the catch returns null so
            // callers can fall back to their older stored copy.
            return gson.fromJson(json, Mail::class.java)
        } catch (ex: Throwable) {
            Logger.instance.error("getBytesFromMail", "Error get mail object from bytes", ex)
        }

        return null
    }

    // Files in a folder are named by number; the next one follows the highest.
    private fun nextIdPath(file: File): Long {
        // Non-numeric names are skipped, and an empty or unlistable folder gives 0, so the first
        // id is 1; files 3, 7 and abc give 8.
        val maxValue = file.listFiles()?.map { it.name.toLongOrNull() }?.filterNotNull()?.maxOrNull() ?: 0L

        return maxValue + 1
    }

    private fun filePath(email: String, folder: String, uid: Long?): String {
        val file = File(filePath(email), File.separator + folder.encodeBase64())

        if (!file.exists()) {
            file.mkdirs()
        }

        // A given uid becomes the file name; null picks the next free number.
        return file.absolutePath + File.separator + (uid ?: nextIdPath(file))
    }

    private fun filePath(email: String) = "${AppMail.context.filesDir.absolutePath}${File.separator}mails${File.separator}${email.encodeBase64()}"

    fun createMail(email: String, folder: String, uid: Long?, mail: Mail): String {
        val filePath = filePath(email, folder, uid)
        val file = File(filePath)

        // An existing file is replaced, so writing again with the same uid overwrites the stored
        // mail.
        if (file.exists()) {
            file.delete()
            Logger.instance.verbose("createMail", "Conflict file path: $filePath")
        }

        if (!file.createNewFile()) {
            Logger.instance.info("createMail", "Error in create file path: $filePath")
        }

        // If serialization failed, the file stays empty but its path is still returned, and
        // getMail then gives null for it.
        getBytesFromMail(mail)?.let { bytes ->
            file.writeBytes(bytes)
        }

        return filePath
    }

    fun getMail(path: String): Mail? {
        Logger.instance.debug("getMail", "load mail in path: $path")
        getBytesFromFile(path)?.let { bytes ->
            return getMailFromBytes(bytes)
        }

        return null
    }

    /**
     * Unlike getMail, this does not catch gunzip errors; an absent file gives an empty string.
     */
    fun getMailAsString(path: String): String {
        getBytesFromFile(path)?.let { bytes ->
            return bytes.gunzip()
        }

        return ""
    }

    fun removeMail(path: String) {
        if (path.isBlank()) {
            Logger.instance.info("removeMail", "path is blank")
            return
        }

        val result = File(path).delete()

        Logger.instance.debug("removeMail", "Remove mail file in path: $path success: $result")
    }

    fun removeMailDirectory(email: String) {
        val path = filePath(email)
        val result = File(path).deleteRecursively()

        Logger.instance.debug("removeMail", "Remove mail directory file in $path was success: $result")
    }
}
