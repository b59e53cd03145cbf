/*
 * Shows one email attachment and lets the user open, share, attach to a new message or delete it.
 * The launching intent supplies the attachment id, the serialized model, the folder, the uid and a
 * preview-only flag. onCreate registers the download handler before loadAttachment. loadAttachment
 * then resumes an existing download, exits in preview-only mode, asks for storage permission and
 * saves the file, or shows the open button when nothing needs downloading. Outcomes come back
 * through onDownloadResult, which swaps the progress bar for the open button or shows a failure
 * dialog that closes the screen. Menu actions look the saved file up again by attachment id.
 */
package br.com.obnelia.appmail

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.mail.log.AppLog
import app.mail.stories.AttachmentShareHelper
import app.mail.support.BaseActivity
import app.mail.support.PermissionType
import app.mail.support.hasPermissions
import app.mail.support.requestPermissions
import app.mail.support.shouldShowRationale
import app.mail.ui.AttachmentDownloadHandler
import app.mail.ui.AttachmentDownloadHandler.DownloadListener
import app.ui.binding.AttachmentPreviewBinding
import br.com.obnelia.appmail.model.Attachment

class AttachmentPreviewActivity : BaseActivity(), DownloadListener {

    /**
     * Each required extra is read on first access and throws IllegalStateException if it is
     * absent. The attachment is first read in setupViews, so a missing model fails during
     * onCreate.
     */
    private val attachmentId: String by lazy {
        intent.getStringExtra(KEY_ATTACHMENT_ID)?: throw IllegalStateException("Required value was null.")
    }

    private val shareHelper: AttachmentShareHelper by lazy {
        AttachmentShareHelper(this)
    }

    private val attachment: Attachment by lazy {
        intent.getSerializableExtra(KEY_ATTACHMENT) as? Attachment ?: throw IllegalStateException("Required value was null.")
    }

    private val folder: String by lazy {
        intent.getStringExtra(KEY_FOLDER)?: throw IllegalStateException("Required value was null.")
    }

    /**
     * Falls back to 0 when the extra is absent, with no error.
     */
    private val uid: Int by lazy {
        intent.getIntExtra(KEY_UID, 0)
    }

    private val onlyPreview: Boolean by lazy {
        intent.getBooleanExtra(KEY_ONLY_PREVIEW, false)
    }

    private val downloadManager: AttachmentDownloadHandler by lazy {
        AttachmentDownloadHandler(this)
    }

    private var isActive: Boolean = true

    private lateinit var binding: AttachmentPreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AttachmentPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupViews()
        // Registration comes before loadAttachment, which may resume or start a download whose
        // outcome is reported to this listener.
        downloadManager.register()
        loadAttachment()
    }

    private fun loadAttachment() {
        AppMail.metrics.trackScreen(Screen.ANEXO, AnalyticsParams.buildScreenParams("anexo"))

        // The spinner stays visible when resumeDownload returns true, because the method returns
        // early and leaves it to onDownloadResult.
        setProgressVisible(true)

        if (downloadManager.resumeDownload(attachmentId)) return

        val attachmentNeedsDownload = downloadManager.needsDownload(attachmentId)

        // There are three cases. If the file needs a download and the screen is preview-only, an
        // exit dialog is shown. If it needs a download otherwise, the permission and save path
        // runs. If it is already available, only the open button appears.
        if (attachmentNeedsDownload && onlyPreview) {
            showExitDialog()
        } else if (attachmentNeedsDownload) {
            requestStoragePermission()
        } else {
            setProgressVisible(false)
        }
    }

    /**
     * If the permission is already held, the save starts at once. Otherwise the answer arrives
     * later in onRequestPermissionsResult.
     */
    private fun requestStoragePermission() {
        val permissionType = PermissionType.READ_WRITE_EXTERNAL_STORAGE
        if (hasPermissions(permissionType).not()) {
            requestPermissions(permissionType)
        } else {
            updateDownloadStatus()
        }
    }

    //############ DIALOG TO EXIST ACTIVITY##################################//
    private fun showExitDialog() {

        val title: String = getString(br.com.obnelia.appmail.mail.appmail.R.string.download_dialog_title)
        val message: String = getString(br.com.obnelia.appmail.mail.appmail.R.string.attachment_with_error)

        // Confirming the dialog closes the screen, since there is nothing to preview.
        showAlertDialog(title, message, positiveAction = {
            finish()
        })
    }

    private fun setupViews() {

        title = this.attachment.filename
        binding.content.extensionText.text = this.attachment.getExtension()
        binding.content.fileNameText.text = this.attachment.filename

        binding.content.openButton.setOnClickListener {
            openFile()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val permissionType = PermissionType.READ_WRITE_EXTERNAL_STORAGE
        if (requestCode == permissionType.requestCode) {
            // grantResults is parallel to permissions, so the position of the first required
            // permission indexes its result. For example, if permissions is [READ, WRITE], READ is
            // found at 0 and grantResults[0] is used. If it is not found, for instance because the
            // returned array is empty, the request counts as a failed download.
            val indexPermission = permissions.indexOf(permissionType.permissions.first())
            if (indexPermission < 0) {
                AppLog.error("AttachmentPreviewActivity::onRequestPermissionsResult",
                    "Error to request permission")
                onDownloadResult(attachmentId, false)
                return
            }

            val permission = grantResults[indexPermission]
            when (permission) {
                PackageManager.PERMISSION_DENIED -> {
                    // The toast appears only when the system would not show a rationale. Either
                    // way the denial is reported as a failed download, which opens the failure
                    // dialog.
                    val showRationale = shouldShowRationale(permissionType)
                    if (showRationale.not()) {
                        Toast.makeText(this, "Não foi possível baixar o anexo, permissão negada", Toast.LENGTH_LONG).show()
                    }
                    onDownloadResult(attachmentId, false)
                }
                PackageManager.PERMISSION_GRANTED -> {
                    updateDownloadStatus()
                }
            }
        }
    }

    private fun updateDownloadStatus() {
        val download = downloadManager.saveAttachment(attachmentId, attachment, folder, uid)
        // The boolean from saveAttachment drives the UI: true keeps the spinner up while the
        // download is awaited, and false shows the open button straight away.
        setProgressVisible(download)
    }

    private fun setProgressVisible(enable: Boolean) {
        if (enable) {
            binding.content.openButton.visibility = View.GONE
            binding.content.progressBar.visibility = View.VISIBLE
        } else {
            binding.content.openButton.visibility = View.VISIBLE
            binding.content.progressBar.visibility = View.GONE
        }
    }

    /**
     * Home closes the screen and returns true. The other handled items run their action and then
     * still fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_attachment_share -> shareFile()
            R.id.menu_attachment_add_compose -> saveWithAttachment()
            R.id.menu_attachment_delete -> deleteAttachment()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun deleteAttachment() {
        // The metric after finish() is still recorded, because finish() only schedules the
        // activity to close and does not stop this method.
        downloadManager.removeDownload(attachmentId)
        finish()
        AppMail.metrics.trackEvent(Screen.ANEXO, "excluir_anexo")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_attachment_preview, menu)
        return true
    }

    override fun onDownloadResult(attachmentId: String, finished: Boolean) {
        // The handler reports ids other than this one, so those results are ignored.
        if (attachmentId != this.attachmentId) return
        if (finished) {
            setProgressVisible(false)
        } else {
            val title: String = getString(br.com.obnelia.appmail.mail.appmail.R.string.download_failed_title)
            val message: String = getString(br.com.obnelia.appmail.mail.appmail.R.string.download_failed_message)

            showAlertDialog(title, message, positiveAction = {
                finish()
            })
        }
    }

    private fun shareFile() {
        // With no stored path, only the metric is recorded. When the path exists but the file is
        // gone, the thrown exception is caught like any share failure: a toast naming the file is
        // shown and a warning is logged.
        val attachmentPath = downloadManager.findDownload(attachmentId)
        if (attachmentPath != null) {
            try {
                if (attachmentPath.exits()) {
                    shareHelper.shareAttachmentFrom(this, attachmentPath)
                } else {
                    throw Exception("File not found")
                }
            } catch(e: Exception) {
                val warningMessage = getString(br.com.obnelia.appmail.mail.appmail.R.string.share_attachment_error, attachmentPath.filename)
                showToast(warningMessage)
                AppLog.warn("OPEN_FILE", "not share file with media type: ${attachmentPath.mimeType}", e)
            }
        }
        // Recorded whether or not the share succeeded.
        AppMail.metrics.trackEvent(Screen.ANEXO, "compartilhar_anexo")
    }

    private fun openFile() {
        val attachmentPath = downloadManager.findDownload(attachmentId)
        if (attachmentPath != null) {
            try {
                // A missing file is turned into an exception, so it takes the same
                // dialog-and-close path as a failure to start a viewer.
                if (!attachmentPath.exits()) throw Exception("File not found")

                Intent(Intent.ACTION_VIEW).let {
                    it.setDataAndType(attachmentPath.uri, attachmentPath.mimeType)
                    // The receiving app needs this grant to read the attachment URI.
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(it)
                }

                AppLog.info("OPEN_FILE", "path ${attachmentPath.path}")
            } catch (e: Exception){

                val title: String = getString(br.com.obnelia.appmail.mail.appmail.R.string.open_attachment_title)
                val message: String = getString(br.com.obnelia.appmail.mail.appmail.R.string.open_attachment_message)

                showAlertDialog(title, message, positiveAction = {
                    finish()
                })

                AppLog.warn("OPEN_FILE", "not open file with media type: ${attachmentPath.mimeType}", e)
            }
        }
    }

    private fun saveWithAttachment() {
        val attachmentPath = downloadManager.findDownload(attachmentId)
        // Does nothing visible when the file is missing, but the metric is still recorded.
        if (attachmentPath != null && attachmentPath.exits()) {
            shareHelper.shareAttachment(attachmentPath)
        }
        AppMail.metrics.trackEvent(Screen.ANEXO, "escrever_com_anexo")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with register() in onCreate so the handler stops reporting to a destroyed
        // activity.
        downloadManager.unregister()
    }

    companion object {
        private const val KEY_ATTACHMENT_ID = "attachment_id"
        private const val KEY_ATTACHMENT = "attachment"
        private const val KEY_FOLDER = "folder"
        private const val KEY_UID = "uid"
        private const val KEY_ONLY_PREVIEW = "only_preview"
    }
}
