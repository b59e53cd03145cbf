package app.calendar.util

import app.mail.log.Logger
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Returns md5 hash from File.
 *
 * @return String representing md5, or null on error.
 */
internal val File.md5: String?
    get() = runCatching {
        // The whole file is read into memory before hashing.
        MessageDigest.getInstance("MD5").run {
            val bytes = readBytes()
            this.update(bytes, 0, bytes.size)
            var md5 = BigInteger(1, this.digest()).toString(16)
            // Pad with leading zeros up to 32 hex digits
            while (md5!!.length < 32) {
                md5 = "0$md5"
            }
            md5
        }
    }.onFailure { e ->
        Logger.instance.error("md5", "Error to get md5 from file $name", e)
    }.getOrNull()
