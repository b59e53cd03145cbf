/*
 * Keeps profile pictures as <filename>.jpg files in a profile_image folder under the app's files
 * directory. Whenever a file there is replaced or deleted, it tells ImageLoader to drop its cached
 * copy. The single instance creates the folder when it is first built.
 */
package app.mail.download

import br.com.obnelia.appmail.AppMail
import app.image.ImageLoader
import app.mail.log.Logger
import java.io.File

class ProfileImageCache private constructor() {
    init {
        if (!getDirectory().exists()) {
            getDirectory().mkdirs()
        }
    }

    fun cacheImage(sourcePath: String, filename: String): Boolean {
        val imageFile = getImageFile(filename)
        if (imageFile.exists()) {
            ImageLoader.getInstance().invalidate(imageFile)
            imageFile.delete()
        }
        return try {
            // Kotlin copyTo does not overwrite by default, so the delete above is needed for a
            // replacement to succeed. Any copy error is logged and returns false.
            File(sourcePath).copyTo(File(getDirectory(), "$filename.jpg"))
            true
        } catch (e: Exception) {
            Logger.error("CROP_IMAGE", "Cannot crop image", e)
            false
        }
    }

    fun getImageFile(filename: String): File = File(getDirectory(), "$filename.jpg")

    fun deleteImage(filename: String): Boolean {
        val imageFile = getImageFile(filename)
        if (imageFile.exists()) {
            ImageLoader.getInstance().invalidate(imageFile)
            imageFile.delete()
            // True means the file existed, whatever delete itself returned.
            return true
        }
        return false
    }

    companion object {
        val instance: ProfileImageCache by lazy {
            ProfileImageCache()
        }

        fun getDirectory(): File = File(
            AppMail.context.filesDir,
            "profile_image"
        )

        /**
         * Only invalidates the ImageLoader entries for each file; the files stay on disk.
         * listFiles gives null when the folder is missing, and then nothing happens.
         */
        fun clearFiles() {
            getDirectory()
                .listFiles()?.forEach { file ->
                    ImageLoader.getInstance().invalidate(file)
                }
        }
    }
}
