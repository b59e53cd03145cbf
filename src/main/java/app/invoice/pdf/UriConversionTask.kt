/*
 * Converts a PDF attachment into a list of page Uris on a background thread and reports them to a
 * ConversionListener. doInBackground calls PdfBitmapConverter for the first ConversionItem, and
 * onPostExecute passes the Uris with that same item back on the main thread.
 */
package app.invoice.pdf

import android.net.Uri
import android.os.AsyncTask
import app.mail.stories.PdfBitmapConverter
import br.com.obnelia.appmail.AppMail

class UriConversionTask(private val listener: ConversionListener) :
    AsyncTask<PdfConverterMediator.ConversionItem, Void, UriConversionTask.ResultConversion>(),
    PdfBitmapConverter.ConversionListener {

    override fun onPagesConverted(uris: List<Uri>) {

    }

    /**
     * eventItem travels with the Uris, so the listener can tell which request the pages belong to.
     */
    data class ResultConversion(
        val uris: List<Uri>,
        val eventItem: PdfConverterMediator.ConversionItem?
    )

    interface ConversionListener {
        fun onConverted(uris: List<Uri>, eventItem: PdfConverterMediator.ConversionItem?)
    }

    private val converter by lazy { createConverter(this) }

    private fun createConverter(uriConversionTask: UriConversionTask) =
        PdfBitmapConverter(
            AppMail.context,
            uriConversionTask,
            5,
            100
        )

    override fun doInBackground(vararg params: PdfConverterMediator.ConversionItem?): ResultConversion {
        val result = ArrayList<Uri>()
        val eventItem = params.firstOrNull()
        // With no item, the result holds an empty list and a null item, and the listener is still
        // called.
        eventItem?.let { item ->
            result += converter.convertPdf(item.uri, item.dataRequest.attachmentId)
        }
        return ResultConversion(result, eventItem)
    }

    override fun onPostExecute(result: ResultConversion) {
        listener.onConverted(result.uris, result.eventItem)
    }

}
