package app.mail.support

import android.app.AlertDialog
import android.content.DialogInterface
import app.calendar.util.encodeBase64
import app.mail.download.ProfileImageCache
import com.canhub.cropper.CropImageView
import t4.m_2
import t4.n_2
import t4.u_2

abstract class PhotoPickerActivity : BaseActivity() {

    /**
     * Set by showPhotoOptions before the cropper or delete runs; both read it later to build the
     * cache key.
     */
    private var userEmail: String = ""

    abstract fun onPhotoCropped()
    abstract fun onPhotoDeleted()

    private val imagePicker =
        registerForActivityResult(m_2()) { result ->
            onCropResult(result)
        }

    /**
     * which is the index into the options array built in showPhotoOptions: 0 changes the photo, 1
     * deletes it.
     */
    private fun onPhotoOptionSelected(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> launchCropper()
            1 -> {
                // The key must be built the same way as in onCropResult and showPhotoOptions, or
                // the wrong file is used.
                val key = userEmail.encodeBase64()
                val deleted = ProfileImageCache.getInstance().deleteImage(key)
                // The subclass is only notified when a file was actually removed.
                if (!deleted) return
                onPhotoDeleted()
            }
        }
    }

    private fun onCropResult(result: CropImageView.c_2) {
        // Failed or cancelled crops, and a null uri, end here without notifying the subclass.
        if (!result.j()) return
        val uri = result.h(this, true) ?: return
        val key = userEmail.encodeBase64()
        val saved = ProfileImageCache.getInstance().cacheImage(uri, key)
        if (!saved) return
        onPhotoCropped()
    }

    private fun launchCropper() {
        imagePicker.launch(
            n_2(
                null,
                u_2().apply {
                    S = 1200
                    T = 1200
                    U = 1200
                    V = 1200
                    j0 = false
                }
            )
        )
    }

    fun showPhotoOptions(email: String) {
        userEmail = email
        val cachedFile = ProfileImageCache.getInstance().getImageFile(email.encodeBase64())
        // Without a cached photo there is nothing to delete, so the cropper opens directly.
        if (!cachedFile.exists()) {
            launchCropper()
            return
        }

        val options: Array<CharSequence> = arrayOf("Alterar foto", "Excluir foto")
        val builder = AlertDialog.Builder(this)
        builder.setItems(options) { dialog, which ->
            onPhotoOptionSelected(dialog, which)
        }
        builder.setCancelable(true)
        // No dialog is shown for an activity that is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            val dialog = builder.create()
            dialog.show()
        }
    }
}
