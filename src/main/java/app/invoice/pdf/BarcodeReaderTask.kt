/*
 * Reads ITF barcodes from an image file in the background and hands the decoded list or the error
 * to a ScanListener. doInBackground checks the Uri and file, then scanImage runs the ML Kit
 * scanner. The result arrives later through the Task's listeners, not as the AsyncTask's return
 * value.
 */
package app.invoice.pdf

import android.net.Uri
import android.os.AsyncTask
import app.mail.log.Logger
import br.com.obnelia.appmail.AppMail
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import java.io.File

class BarcodeReaderTask(private val listener: ScanListener) : AsyncTask<Uri, Void, Unit>() {

    interface ScanListener {
        fun onResult(listBarcode: List<Barcode>)
        fun onError(throwable: Throwable)
    }

    /**
     * Built on first use, so each task instance creates at most one scanner client.
     */
    private val scanner by lazy { createScanner() }

    private fun createScanner(): BarcodeScanner {
        val builder = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_ITF)
            .build()

        return BarcodeScanning.getClient(builder)
    }

    override fun doInBackground(vararg params: Uri?) {
        // A null Uri, a Uri without a path or an unreadable file ends the task without calling the
        // listener at all.
        val uri = params.first() ?: return

        val path = uri.path ?: return

        val file = File(path)
        if (!file.canRead()) {
            return
        }

        // The catch handles only synchronous failures, such as the image failing to load;
        // recognition errors reach onError through the failure listener.
        try {
            scanImage(uri)
                .addOnSuccessListener { listBarcode ->
                    listener.onResult(listBarcode)
                }.addOnFailureListener { ex ->
                    listener.onError(ex)
                }
        } catch (e: Throwable) {
            Logger.instance.error("doInBackground", "Error to read barcode URI[${uri.path}]", e)
            listener.onError(e)
            return
        }
    }

    fun scanImage(uri: Uri): Task<List<Barcode>> {
        val image = InputImage.fromFilePath(AppMail.context, uri)
        return scanner.process(image)
    }

}
