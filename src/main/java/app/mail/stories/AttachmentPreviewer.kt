/*
 * Shows a thumbnail of an attachment in an ImageView, with the path chosen by MIME type. Images go
 * straight to the image loader with a scale and a crop. PDFs are first turned into page image URIs
 * by PdfBitmapConverter, and the first of those goes through the same image path. An unsupported
 * type, a failed load or an empty conversion hides the view.
 */
package app.mail.stories

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.image.ImageLoader
import app.image.ScaleTransformation
import app.mail.log.AppLog
import br.com.obnelia.appmail.R
import imagecrop.ImageCropTransform
import com.squareup.picasso.Transformation

class AttachmentPreviewer {

    companion object

    fun showPreview(uri: Uri, imageView: ImageView, mimeType: String, attachmentId: String) {
        // Checks run in order on the lowercased type, so "image/png" goes to loadImage and
        // "application/pdf" goes to the PDF path. A type containing both words is treated as an
        // image.
        when {
            mimeType.lowercase().contains("image") -> {
                loadImage(uri, imageView)
            }
            mimeType.lowercase().contains("pdf") -> {
                loadPdfPreview(uri, imageView, attachmentId)
            }
            else -> {
                imageView.visibility = View.GONE
            }
        }
        AppLog.debug("PREVIEW", "imageView: $imageView")
        AppLog.debug("PREVIEW", "uri: $uri")
    }

    private fun loadImage(uri: Uri, imageView: ImageView) {
        // The list order is the order the transforms are applied, so ScaleTransformation(1024,
        // 1024) runs before the centred, top-aligned crop.
        val scaleTransformation = ScaleTransformation(1024, 1024)
        val cropTransformation = ImageCropTransform(
            1f, 0.4f, ImageCropTransform.HorizontalAlign.CENTER, ImageCropTransform.VerticalAlign.TOP
        )

        ImageLoader.getInstance()
            .load(uri)
            .transform(arrayListOf<Transformation>(scaleTransformation, cropTransformation))
            .placeholder(R.drawable.placeholder_download_address)
            .into(imageView) { success ->
                logImageResult(uri, imageView, success)
            }
    }

    private fun logImageResult(uri: Uri, imageView: ImageView, success: Boolean) {
        if (success) {
            AppLog.debug("PREVIEW", "success: $uri")
        } else {
            AppLog.debug("PREVIEW", "error: $uri")
            // A failed load hides the view rather than leaving the placeholder showing.
            imageView.visibility = View.GONE
        }
    }

    private fun loadPdfPreview(uri: Uri, imageView: ImageView, attachmentId: String) {
        // The placeholder is set at once because the conversion result only arrives later, through
        // the listener.
        imageView.setImageDrawable(
            ContextCompat.getDrawable(
                imageView.context, R.drawable.placeholder_download_address
            )
        )

        val pdfConverter = PdfBitmapConverter(imageView.context, object : PdfBitmapConverter.ConversionListener {
            override fun onPagesConverted(listBitmaps: List<Uri>) {
                // Only the first converted page is shown, and an empty result hides the view.
                if (listBitmaps.isNotEmpty()) {
                    loadImage(listBitmaps[0], imageView)
                } else {
                    imageView.visibility = View.GONE
                }
            }
        }, 1)
        pdfConverter.execute(uri, attachmentId)
    }

}
