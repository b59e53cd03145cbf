/*
 * Copies files picked through Android URIs into a private attachments folder and turns the copies
 * into Attachment models. createAttachment passes a URI to resolveFilePath, which picks a route by
 * scheme and document authority. Depending on the route, it streams the bytes through
 * writeStreamToFile or copies a file path through copyFileToCache. Both routes reject sources of
 * Mail.MAX_BYTES or more and write into this instance's temp folder, under a name made unique by
 * createUniqueFile. fromFile then builds the Attachment from that copy.
 */
package app.mail.support

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.calendar.util.md5
import app.mail.log.AppLog
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Mail
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class AttachmentFiles {

    companion object {
        /**
         * Root folder under the app's internal files dir, created on each read if absent.
         * Exceptions from mkdirs are swallowed, so callers get the File back whether or not
         * creation worked.
         */
        val attachmentsDir: File
            get() {
                val attachDir = File(AppMail.context.filesDir.absolutePath + File.separator + "attachments")
                if (!attachDir.exists()) {
                    try {
                        attachDir.mkdirs()
                    } catch (e: Exception) {
                        // ignored
                    }
                }
                return attachDir
            }
    }

    /**
     * Each AttachmentFiles object gets its own subfolder named after its hashCode(), which this
     * class does not override. Every copy made through one instance lands in the same folder.
     */
    private val tempDirectory: File
        get() {
            val tmpDir = File(attachmentsDir, hashCode().toString())
            if (!tmpDir.exists()) {
                try {
                    tmpDir.mkdirs()
                } catch (e: Exception) {
                    // ignored
                }
            }
            return tmpDir
        }

    /**
     * Keeps the name if it is free, else appends -1, -2 and so on before the extension. With
     * report.pdf and report-1.pdf present, it returns report-2.pdf; a name without an extension
     * gets the suffix at the end.
     */
    private fun createUniqueFile(directory: File, fileName: String): File {
        val extension = File(directory, fileName).extension
        val dot = if (extension.isBlank()) "" else "."
        // Strips the dotted extension so the counter can go between the base name and the
        // extension.
        val fileNoExt = fileName.replace("$dot$extension", "")
        var uniqueFile = File(directory, "$fileNoExt$dot$extension")

        var i = 1
        while (uniqueFile.exists()) {
            uniqueFile = File(directory, fileNoExt + "-" + i + dot + extension)
            i++
        }
        return uniqueFile
    }

    @Throws(MailException::class, StorageException::class, IOException::class)
    private fun copyContentUri(context: Context, uri: Uri): String? {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        val nameIndex = cursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME) ?: -1
        val sizeIndex = cursor?.getColumnIndex(OpenableColumns.SIZE) ?: -1

        return if (nameIndex != -1 && sizeIndex != -1 && cursor != null && cursor.moveToFirst()) {
            val name = cursor.getString(nameIndex)
            val size = cursor.getLong(sizeIndex)
            val inputStream = context.contentResolver.openInputStream(uri)
                ?: throw MailException("File not supported")
            writeStreamToFile(name!!, inputStream, size)
        } else {
            cursor?.close()
            null
        }
    }

    @Throws(MailException::class, StorageException::class, IOException::class)
    private fun resolveFilePath(context: Context, uri: Uri): String? {
        return if (DocumentsContract.isDocumentUri(context, uri)) {
            when {
                isExternalStorageDocument(uri)
                        || isDownloadsDocument(uri)
                        || isMediaDocument(uri) -> {
                    val name = queryDisplayName(context.contentResolver, uri)
                    val size = querySize(context.contentResolver, uri)
                    val inputStream = context.contentResolver.openInputStream(uri)
                    // A missing name, size or stream gives null rather than an exception.
                    if (name != null && size != null && inputStream != null) {
                        writeStreamToFile(name, inputStream, size)
                    } else null
                }
                isContentUri(uri) -> copyContentUri(context, uri)
                else -> null
            }
        } else if (isContentUri(uri)) {
            copyContentUri(context, uri)
        } else if (isFileUri(uri)) {
            uri.path?.let { path -> copyPathToCache(path) }
        } else null
    }

    private fun isContentUri(uri: Uri) = "content".equals(uri.scheme, ignoreCase = true)

    private fun isDownloadsDocument(uri: Uri) =
        "com.android.providers.downloads.documents" == uri.authority

    private fun isExternalStorageDocument(uri: Uri) =
        "com.android.externalstorage.documents" == uri.authority

    private fun isFileUri(uri: Uri) = "file".equals(uri.scheme, ignoreCase = true)

    private fun isMediaDocument(uri: Uri) =
        "com.android.providers.media.documents" == uri.authority

    /**
     * Returns DISPLAY_NAME from the first row, or null when the query yields no cursor or no rows;
     * querySize below follows the same pattern for SIZE.
     */
    private fun queryDisplayName(resolver: ContentResolver, fileUri: Uri): String? {
        val cursor = resolver.query(fileUri, null, null, null, null)
        val index = cursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        return if (cursor != null && cursor.moveToFirst() && index != null) {
            cursor.getString(index)
        } else {
            cursor?.close()
            null
        }
    }

    private fun querySize(resolver: ContentResolver, fileUri: Uri): Long? {
        val cursor = resolver.query(fileUri, null, null, null, null)
        val index = cursor?.getColumnIndex(OpenableColumns.SIZE)
        return if (cursor != null && cursor.moveToFirst() && index != null) {
            cursor.getLong(index)
        } else {
            cursor?.close()
            null
        }
    }

    @Throws(StorageException::class, IOException::class)
    private fun copyFileToCache(sourceFile: File): String {
        if (sourceFile.length() >= Mail.MAX_BYTES) {
            throw StorageException("File with ${sourceFile.length()} bytes")
        }

        val uniqueFile = createUniqueFile(tempDirectory, sourceFile.name)

        // copyTo is called without overwrite, which works because createUniqueFile picked a name
        // that did not exist when chosen.
        sourceFile.copyTo(uniqueFile)
        return uniqueFile.absolutePath
    }

    @Throws(StorageException::class, IOException::class)
    private fun copyPathToCache(path: String) = copyFileToCache(File(path))

    @Throws(StorageException::class, IOException::class)
    private fun writeStreamToFile(fileName: String, inputStream: InputStream, size: Long): String {
        if (size >= Mail.MAX_BYTES) {
            throw StorageException("File with $size bytes")
        }

        val receiverFile = createFile(fileName)
        inputStream.use { input -> FileOutputStream(receiverFile).use { output -> input.copyTo(output) } }
        return receiverFile.path
    }

    /**
     * Only the last path segment of filename is kept, so "../../x.txt" becomes x.txt in the temp
     * folder. The canonical-parent check then throws IOException if the result would still resolve
     * outside that folder.
     */
    fun createFile(filename: String): File {
        val dir = tempDirectory
        val file = createUniqueFile(dir, File(filename).name)
        if (file.canonicalFile.parentFile != dir.canonicalFile) {
            throw IOException("Invalid file name: $filename")
        }
        return file
    }

    @Throws(MailException::class, StorageException::class, IOException::class)
    fun createAttachment(context: Context, uri: Uri?, keepHash: Boolean = false): Attachment? {
        return if (uri != null) {
            val path = resolveFilePath(context, uri)
            AppLog.debug("NEW_ATTACH", "path $path")

            if (path != null) {
                fromFile(File(path), keepHash)
            } else {
                AppLog.info("FILE", "not supported file $path")
                throw FileNotFoundException("not found file in " + path)
            }
        } else null
    }

    fun fromFile(file: File, keepHash: Boolean): Attachment {
        // The MIME type comes from the extension only; unknown extensions and lookup errors both
        // fall back to application/octet-stream.
        val mimeType = try {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
                ?: "application/octet-stream"
        } catch (e: Exception) {
            AppLog.error("ERROR", "Unknown extension", e)
            "application/octet-stream"
        }

        // The MD5 digest is computed only when keepHash is true; otherwise the Attachment gets
        // null.
        val md5 = if (keepHash) file.md5 else null
        return Attachment(file.name, file.length(), mimeType, file.path, md5)
    }

    @Throws(IOException::class)
    fun writeBytesToFile(filename: String, content: ByteArray): File {
        val newFile = createFile(filename)
        newFile.writeBytes(content)
        return newFile
    }
}
