/*
 * Hands downloaded attachments either to the app's own compose screen or to the system share
 * chooser. The single-item methods wrap the item in a list and delegate, and downloads without a
 * uri are skipped on both paths.
 */
package app.mail.stories

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.database.AttachmentDownload
import java.lang.ref.WeakReference

class AttachmentShareHelper(context: Context) {

  /**
   * Held weakly; once the context is gone, shareAttachments does nothing.
   */
  private val contextRef = WeakReference(context)

  fun shareAttachment(attachmentDownload: AttachmentDownload) = shareAttachments(listOf(attachmentDownload))

  fun shareAttachments(attachmentsDownload: List<AttachmentDownload>) {
    val context = contextRef.get() ?: return
    val attachments = ArrayList<Uri>()

    for (attachmentDownload in attachmentsDownload) {
      attachmentDownload.uri?.also { attachments.add(it) }
    }

    val intent = Intent(context, WriteActivity::class.java)
    // Always sends a list of uris under EXTRA_STREAM, even for one attachment; if no download had
    // a uri, the list sent is empty.
    intent.action = Intent.ACTION_SEND_MULTIPLE
    intent.putExtra(Intent.EXTRA_STREAM, attachments)
    context.startActivity(intent)
  }

  fun shareAttachmentFrom(launchingActivity: Activity, attachmentDownload: AttachmentDownload) =
    shareAttachmentsFrom(launchingActivity, listOf(attachmentDownload))

  fun shareAttachmentsFrom(launchingActivity: Activity, attachmentsDownload: List<AttachmentDownload>) {
    // setType runs for each stream, so the last download with a uri decides the type. The
    // read-permission flag lets the chosen app open the content uris.
    ShareCompat.IntentBuilder.from(launchingActivity).apply {
      attachmentsDownload.forEach { download ->
        download.uri?.also { addStream(it).setType(download.mimeType) }
      }
    }.also { it.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) }.startChooser()
  }
}
