/*
 * The drive contract: listing and analysis emit untyped Observables, and downloads report through
 * a Flow of DownloadEvent. The default getDestinationFile turns each '/' in the session into '_'
 * so it stays one folder name, then creates the parent folders: session a/b, id 7 and name x.pdf
 * give a_b/7/x.pdf under the drive dir.
 */
package app.files

import android.content.Context
import app.drive.repository.DownloadEvent
import br.com.obnelia.app.mail.drive.data.FileData
import io.reactivex.rxjava3.core.Observable
import java.io.File
import kotlinx.coroutines.flow.Flow

/**
 * The cloud drive as the drive screens use it (bound in AppModules to DriveRepositoryImpl).
 */
interface FileAnalyzer {
    /** Emits the ChildrenData of a folder page (null folder: the root). */
    fun listFiles(limit: Int?, page: Int): Observable<*>

    /** Emits the FileStatus of the analysed file. */
    fun analyseFile(fileId: Long): Observable<*>

    fun acceptThreat(fileData: FileData)

    fun getSession(): String

    fun getSignLinkUrl(): String

    val maxBytes: Long

    fun downloadFile(fileId: Long, filename: String, url: String): Flow<DownloadEvent>

    /** drive dir / account / file id / name: the cleaner deletes the file-id folders after 24 h. */
    fun getDestinationFile(fileId: Long, fileName: String, context: Context): File =
        File(files.FileAnalyzer.getDriveDirPath(context), "${getSession().replace('/', '_')}/$fileId/$fileName")
            .also { it.parentFile?.mkdirs() }
}
