/*
 * Renders the first pages of a PDF into PNG files in a cache folder and returns their uris,
 * running as an AsyncTask. doInBackground unpacks the uri and the attachment id and calls
 * convertPdf. onPostExecute casts the result and hands it to the listener. Files are named by the
 * md5 of the attachment id plus the page index, so pages already on disk are reused and not
 * rendered again.
 */
package app.mail.stories

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.AsyncTask
import android.util.DisplayMetrics
import androidx.core.net.toUri
import app.calendar.util.md5Hex
import app.image.ImageLoader
import app.mail.log.AppLog
import br.com.obnelia.appmail.AppMail
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

class PdfBitmapConverter(context: Context,
                         private val listener: ConversionListener,
                         private val maxPages: Int? = null,
                         private val quality: Int = 80) : AsyncTask<Any, Void, Any?>() {

  private val weakContext: WeakReference<Context?> = WeakReference<Context?>(context)

  interface ConversionListener {
    fun onPagesConverted(pages: List<Uri>)
  }

  fun convertPdf(pdfUri: Uri?, attachmentId: String?): MutableList<Uri> {
    val context: Context? = weakContext.get()
    // Starts empty and is returned as it stands when an input is missing or any step throws, so
    // callers may get no pages or only part of them.
    val files = MutableList<Uri>(0) { Uri.EMPTY }

    if (pdfUri != null && context != null && attachmentId != null) {
      try {
        val input = context.contentResolver.openFileDescriptor(pdfUri, "r") ?: return files
        val pdfRenderer = PdfRenderer(input)

        var pageCount = pdfRenderer.pageCount
        // maxPages only lowers the count: a 10-page file with maxPages 3 gives 3 pages, and with
        // maxPages 20 it gives 10.
        if (maxPages != null && maxPages <= pageCount) pageCount = maxPages

        val directory = getPreviewDirectory()

        // mkdir creates only the last folder; its parent is the app cache directory.
        if (!directory.exists()) directory.mkdir()

        for (i in 0 until pageCount) {
          val file = File(directory, "${attachmentId.md5Hex()}-${i}.png")

          if (!file.exists()) {
            val page = pdfRenderer.openPage(i)
            val width: Int = page.width
            val height: Int = page.height
            // Default metrics set the bitmap's density; its pixel size is the page's width and
            // height.
            val metrics = DisplayMetrics().also { it.setToDefaults() }

            val bitmap = Bitmap.createBitmap(metrics, width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Filled white first so that transparent parts of the page come out white once render
            // draws over the bitmap.
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            page.close()

            FileOutputStream(file).use { stream ->
              bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream)
            }
            AppLog.info("converterSync", "File of attachmentId[${attachmentId}] was converted to " +
                "size[${bitmap.byteCount}] in bytes")
            files.add(file.toUri())
          } else files.add(file.toUri())
        }
        pdfRenderer.close()
      } catch (throwable: Throwable) {
        AppLog.error("pdf2Bitmap", "Error convert", throwable)
      }
    }
    return files
  }

  @Deprecated("Deprecated in Java")
  override fun doInBackground(vararg params: Any?): Any? {
    // The first parameter is the PDF uri and the second is the attachment id; a value of the wrong
    // type becomes null and yields an empty list.
    val (uri: Any?, id: Any?) = params
    return convertPdf(uri as? Uri, id as? String)
  }

  protected fun deliverResult(result: MutableList<Uri>?) {
    super.onPostExecute(result)

    // The listener is called only for a non-null result.
    result?.also { listener.onPagesConverted(it) }
  }

  @Deprecated("Deprecated in Java")
  override fun onPostExecute(result: Any?) {
    deliverResult(result as? MutableList<Uri>)
  }

  companion object {
    /**
     * Built from the application context, so it does not depend on the weakly held one.
     */
    fun getPreviewDirectory() = File(AppMail.context.cacheDir, "pdf_preview_image")

    fun clearPreviews() {
      // listFiles gives null when the folder is missing, which orEmpty turns into no work. Only
      // the image loader's entries are invalidated; the files stay on disk.
      for (file in getPreviewDirectory().listFiles().orEmpty())
        ImageLoader.getInstance().invalidate(file)
    }
  }
}
