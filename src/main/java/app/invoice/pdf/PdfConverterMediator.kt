/*
 * Turns downloaded PDF attachments into stored barcode records, one attachment at a time.
 * onAttachmentDownloaded pushes a ConversionItem and starts a UriConversionTask when none is
 * running. onConverted then receives the page images, and readNextBarcode scans them one by one
 * with BarcodeReaderTask, hopping through AsyncTask.execute between pages. The first barcode found
 * is stored and, when processable and mappable, posted as an InvoiceInsertedEvent; if no page
 * yields one, an unprocessable marker is stored instead. Every finishing path calls
 * startNextConversion, which keeps the deque draining.
 */
package app.invoice.pdf

import android.net.Uri
import android.os.AsyncTask
import app.barcode.BarcodeFactory
import app.mail.log.AppLog
import org.greenrobot.eventbus.EventBus
import br.com.obnelia.appmail.AppMail
import events.InvoiceInsertedEvent
import mappers.InvoiceMapper
import com.google.mlkit.vision.barcode.common.Barcode
import java.io.File
import java.util.ArrayDeque

/**
 * 1. Pdf to Image
 * 2. Read barcode
 * 3. Push InvoiceInserted event for the found invoice
 */
class PdfConverterMediator : UriConversionTask.ConversionListener {
    /**
     * Pairs the downloaded PDF's file Uri with its request; the attachmentId inside is the key for
     * duplicate checks and stored barcodes.
     */
    data class ConversionItem(val uri: Uri, val dataRequest: AttachmentDownloader.DataRequest) {
        override fun toString(): String {
            return "EventItem(uri=$uri, dataRequest=$dataRequest)"
        }
    }

    /**
     * Touched from callback threads, so each access locks on the deque itself. push and pop both
     * work at the head, so the most recently downloaded attachment is converted first.
     */
    private val pendingItems = ArrayDeque<ConversionItem>()

    /**
     * Used only for its status in onAttachmentDownloaded.
     */
    private var currentTask: UriConversionTask? = null

    private fun findPendingItem(attachmentId: String): ConversionItem? {
        return synchronized(pendingItems) {
            pendingItems.find { it.dataRequest.attachmentId == attachmentId }
        }
    }

    private fun createConverter(): UriConversionTask {
        return UriConversionTask(this)
    }

    /**
     * Stores a marker row so InvoiceAttachmentRegistry.shouldProcess later rejects this attachment
     * instead of downloading it again.
     */
    private fun saveEmptyBarcode(attachmentId: String) {
        val barcode = BarcodeFactory.createUnprocessable(attachmentId)
        AppMail.db.attachmentBarcodeDao().add(barcode.toAttachmentBarcode())
    }

    /**
     * Runs the next page scan on AsyncTask's background executor rather than inside the previous
     * scan's callback.
     */
    private fun startReadingBarcodes(uriIterator: Iterator<Uri>, item: ConversionItem) {
        AsyncTask.execute {
            readNextBarcode(uriIterator, item)
        }
    }

    /**
     * Errors are only logged, and a Uri without a path is skipped, so cleanup never interrupts the
     * pipeline.
     */
    private fun deleteFile(uri: Uri) {
        try {
            val filePath = uri.path
            if (filePath != null){
                File(filePath).delete()
            }
        }
        catch (e: Throwable) {
            AppLog.error("PDFConverterMediator::delete", "Error to delete file of uri[${uri.path}]", e)
        }
    }

    private fun deleteFiles(uriIterator: Iterator<Uri>) {
        while (uriIterator.hasNext()) {
            deleteFile(uriIterator.next())
        }
    }

    /**
     * uri is the page image the barcode came from and goes to BarcodeFactory.create; item.uri, the
     * PDF itself, is deleted first.
     */
    private fun registerBarcode(barcodeResult: Barcode, item: ConversionItem, uri: Uri) {
        AppLog.debug("registerBarCode", "Registering barcode of attachmentId[${item.dataRequest.attachmentId}]")
        deleteFile(item.uri)
        val barcodeValue = barcodeResult.rawValue

        // A detected barcode without a raw value stores nothing and just moves on to the next
        // attachment.
        if (barcodeValue == null) {
            startNextConversion()
        }
        else {
            AppLog.debug(
                "registerBarCode",
                "Barcode found of attachmentId[${item.dataRequest.attachmentId}] barcodeValue[${barcodeResult.rawValue}]"
            )

            try {
                val barcode =
                        BarcodeFactory.create(item.dataRequest.attachmentId, barcodeValue, uri)
                // The callback stores the row, posts the event when applicable, then advances the
                // queue. An exception while creating the barcode or starting loadModel is caught
                // below and also advances it.
                barcode.loadModel { attachmentBarcode ->
                    AppLog.debug(
                            "registerBarCode",
                            "Invoice of attachmentId[${item.dataRequest.attachmentId}] has type[${attachmentBarcode.type}]"
                    )

                    AppMail.db.attachmentBarcodeDao().add(attachmentBarcode)

                    AppLog.debug("registerBarCode", "Is processable [${barcode.isProcessable()}]")
                    // An event needs both a processable barcode and a non-null invoice from
                    // InvoiceMapper; otherwise the row is kept and nobody is notified.
                    if (barcode.isProcessable()) {
                        val attachmentInvoice = InvoiceMapper().map(attachmentBarcode)

                        if (attachmentInvoice != null) {
                            AppLog.debug("registerBarCode", "Send event InvoiceInserted")
                            EventBus.getDefault().post(InvoiceInsertedEvent(item.dataRequest.mailPreview.uid, attachmentInvoice))
                        }
                    }
                    startNextConversion()
                }
            } catch (e: Exception) {
                AppLog.error("PDFConverterMediator::registerBarCode", "Error to register barcode", e)
                startNextConversion()
            }
        }
    }

    /**
     * Scans pages in order and stops at the first page with any barcode. Example with three pages
     * where only page 2 has one: page 1 returns empty and the iterator advances, page 2 is
     * registered, and page 3's image is deleted unread.
     */
    private fun readNextBarcode(uriIterator: Iterator<Uri>, item: ConversionItem) {
        if (uriIterator.hasNext()) {
            val uri = uriIterator.next()

            AppLog.debug("readBarCodeFromImages", "Reading barcode of image[${uri.path}] attachmentId[${item.dataRequest.attachmentId}]")

            val task = BarcodeReaderTask(object : BarcodeReaderTask.ScanListener {
                override fun onResult(barcodes: List<Barcode>) {
                    if (barcodes.isNotEmpty()) {
                        registerBarcode(barcodes.first(), item, uri)
                        deleteFiles(uriIterator)
                    }
                    else {
                        startReadingBarcodes(uriIterator, item)
                    }
                }

                // A failed scan skips that page, deletes its image and continues with the next
                // one.
                override fun onError(exception: Throwable) {
                    AppLog.warn("readBarCodeFromImages", "BarcodeReaderService fail", exception)
                    startReadingBarcodes(uriIterator, item)
                    deleteFile(uri)
                }
            })
            val array = arrayOf(uri)

            task.execute(*array)
        }
        else {
            // The pages ran out with no barcode, so the PDF is removed and the unprocessable
            // marker is stored.
            deleteFile(item.uri)
            saveEmptyBarcode(item.dataRequest.attachmentId)
            AppLog.debug("readBarCodeFromImages", "Barcode not found for attachmentId[${item.dataRequest.attachmentId}]")
            startNextConversion()
        }
    }

    /**
     * Called by UriConversionTask with one image Uri per page. An empty list or a null item counts
     * as a failed conversion: the marker is stored only when an attachmentId is known, and the
     * next item starts either way.
     */
    override fun onConverted(uris: List<Uri>, item: ConversionItem?) {
        if (uris.isNotEmpty() && item != null) {
            AppLog.debug("onTaskFinish", "Pdf was converted numberPages[${uris.size}] attachmentId[${item.dataRequest.attachmentId}]")
            startReadingBarcodes(uris.iterator(), item)
        } else {
            val attachmentId = item?.dataRequest?.attachmentId
            if (attachmentId != null) {
                AppLog.debug("onTaskFinish", "Pdf was not be converted attachmentId[$attachmentId]")
                saveEmptyBarcode(attachmentId)
            }
            startNextConversion()
        }
    }

    /**
     * Holds the lock while popping and starting, so two callers cannot take the same item.
     */
    private fun startNextConversion() {
        synchronized(pendingItems) {
            if (!pendingItems.isEmpty()) {
                currentTask = createConverter()

                val item = pendingItems.pop()
                AppLog.debug("runNext", "Start converter attachment pdf to image attachmentId[${item.dataRequest.attachmentId}]")
                currentTask?.execute(item)
            }
        }
    }

    /**
     * Ignores a second download of an attachment that is still waiting in the deque.
     */
    fun onAttachmentDownloaded(dataRequest: AttachmentDownloader.DataRequest, fileUri: Uri) {
        AppLog.debug("converter", "Receive attachment downloaded attachmentId[${dataRequest.attachmentId}]")
        if (!isPending(dataRequest.attachmentId)) {
            synchronized(pendingItems) {
                pendingItems.push(
                        ConversionItem(
                                fileUri,
                                dataRequest
                        )
                )
            }

            // Before the first conversion, currentTask is null and its status reads as null, which
            // is not RUNNING, so the first download starts a conversion at once. While a task
            // runs, the item waits for startNextConversion.
            if (this.currentTask?.status != AsyncTask.Status.RUNNING) {
                startNextConversion()
            }
        }
    }

    /**
     * Only items still waiting in the deque count; an item popped for conversion is no longer
     * pending.
     */
    fun isPending(attachmentId: String): Boolean {
        return findPendingItem(attachmentId) != null
    }
}
