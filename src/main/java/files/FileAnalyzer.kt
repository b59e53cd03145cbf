/*
 * Builds only the path under the app's private files directory. The folder itself is not created
 * here.
 */
package files

import android.content.Context
import java.io.File

/**
 * Where drive files are downloaded: one folder per drive folder, each holding the files of one
 * notification; DriveCleanOldDataReceiver deletes those older than 24 h.
 */
object FileAnalyzer {
    fun getDriveDirPath(context: Context): String = File(context.filesDir, "drive").path
}
