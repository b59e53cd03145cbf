/*
 * Passes a finished download's id on to the attachment download manager, which is created lazily
 * from the application context on first use.
 */
package br.com.obnelia.appmail.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.mail.download.AttachmentDownloadManager
import app.mail.log.Logger
import br.com.obnelia.appmail.AppMail

class DownloadAttachmentReceiver : BroadcastReceiver() {

    private val downloadManager by lazy { AttachmentDownloadManager.createManager(AppMail.context) }

    override fun onReceive(context: Context, intent: Intent) {
        Logger.debug("DownloadAttachmentReceiver::onReceive", "Process call")
        val downloadId = intent.getLongExtra("extra_download_id", -1)
        // A missing extra yields -1, so broadcasts without a positive id are ignored.
        if (downloadId <= 0) {
            return
        }

        downloadManager.handleDownloadComplete(downloadId, context)
    }
}
