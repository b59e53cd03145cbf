/*
 * Converts a file-scheme Uri to a File, throwing IllegalArgumentException for any other scheme or
 * a null path.
 */
package uriutil

import android.net.Uri
import java.io.File

object UriUtils {
    @JvmStatic
    fun toFile(uri: Uri): File {
        require(uri.scheme == "file") { "Uri lacks 'file' scheme: $uri" }
        return File(requireNotNull(uri.path) { "Uri path is null: $uri" })
    }
}
