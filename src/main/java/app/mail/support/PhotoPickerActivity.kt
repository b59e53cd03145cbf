/*
 * Base activity for choosing, cropping or deleting a profile photo kept in ProfileImageCache under
 * the Base64-encoded user email. showPhotoOptions records the email, then either launches the
 * cropper at once when no cached file exists or offers a two-item dialog. Subclasses learn of a
 * cached crop or a deletion only through onPhotoCropped or onPhotoDeleted. The email survives in
 * instance state because the crop result can reach a recreated activity.
 */
package app.mail.support

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import app.calendar.util.encodeBase64
import app.mail.download.ProfileImageCache
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions

abstract class PhotoPickerActivity : BaseActivity() {

    private var userEmail: String = ""

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_USER_EMAIL, userEmail)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Keeps the current value when the bundle has no saved email.
        userEmail = savedInstanceState.getString(KEY_USER_EMAIL) ?: userEmail
    }

    abstract fun onPhotoCropped()
    abstract fun onPhotoDeleted()

    /**
     * Registered during construction, as registerForActivityResult requires before the activity is
     * started.
     */
    private val imagePicker =
        registerForActivityResult(CropImageContract()) { result ->
            onCropResult(result)
        }

    private fun onPhotoOptionSelected(dialog: DialogInterface, which: Int) {
        // Item 0 re-crops; item 1 deletes, and onPhotoDeleted fires only if the cache reports the
        // deletion succeeded.
        when (which) {
            0 -> launchCropper()
            1 -> {
                val key = userEmail.encodeBase64()
                val deleted = ProfileImageCache.instance.deleteImage(key)
                if (!deleted) return
                onPhotoDeleted()
            }
        }
    }

    /**
     * Unsuccessful crops, a missing file path and a failed cache write all end silently without
     * calling onPhotoCropped.
     */
    private fun onCropResult(result: CropImageView.CropResult) {
        if (!result.isSuccessful) return
        val uri = result.getUriFilePath(this, true) ?: return
        val key = userEmail.encodeBase64()
        val saved = ProfileImageCache.instance.cacheImage(uri, key)
        if (!saved) return
        onPhotoCropped()
    }

    private fun launchCropper() {
        // Both the crop window and the cropped result are held to at least 1200 by 1200.
        imagePicker.launch(
            CropImageContractOptions(
                null,
                CropImageOptions().apply {
                    minCropResultHeight = 1200
                    minCropResultWidth = 1200
                    minCropWindowHeight = 1200
                    minCropWindowWidth = 1200
                    showProgressBar = false
                }
            )
        )
    }

    fun showPhotoOptions(email: String) {
        userEmail = email
        val cachedFile = ProfileImageCache.instance.getImageFile(email.encodeBase64())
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
        if (!isFinishing && !isDestroyed) {
            val dialog = builder.create()
            dialog.show()
        }
    }

    private companion object {
        const val KEY_USER_EMAIL = "photo_picker_user_email"
    }
}
