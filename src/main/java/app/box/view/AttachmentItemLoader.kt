/*
 * Builds a map from generated attachment id to ItemAttachment for one mail in one folder on a
 * background thread, then hands it to a listener on the main thread. Each non-inline attachment
 * gets a downloaded flag from the attachment download table. It gets an invoice mapped from a
 * stored barcode only when payment scheduling is active. The map keeps the input order, and the
 * listener is held weakly, so results are dropped once it is gone.
 */
package app.box.view

import android.os.AsyncTask
import app.barcode.BarcodeType
import app.mail.download.PaymentSchedulerSettings
import mappers.InvoiceMapper
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.recyclerview.ItemAttachment
import java.lang.ref.WeakReference

class AttachmentItemLoader(
    private val folder: Folder,
    private val mailPreview: MailPreview,
    listener: OnItemsLoadedListener
) : AsyncTask<List<Attachment>, Void, Map<String, ItemAttachment>?>() {

    interface OnItemsLoadedListener {
        fun onItemsLoaded(items:Map<String,ItemAttachment>)
    }

    private val listenerRef: WeakReference<OnItemsLoadedListener> = WeakReference(listener)

    private fun isAttachmentDownloaded(id: String):Boolean {
        val attachmentBluePrint = AppMail.db.attachmentDownloadDao().get(id)
        // A missing download record counts as not downloaded.
        return attachmentBluePrint?.exits() ?: false
    }

    private fun findInvoice(id:String) : AttachmentInvoice? {

        val scheduler = PaymentSchedulerSettings.instance
        val isEnabled = scheduler.isSchedulerPaymentActive
        // With the scheduler off, no barcode lookup is made and every item's invoice is null.
        if (!isEnabled) {
            return null
        }

        val attachmentBarcode = AppMail.db.attachmentBarcodeDao().get(id)
        // Barcodes with no type or with the unprocessable type give no invoice.
        val invoice = if (
            attachmentBarcode?.type != null &&
            attachmentBarcode.type != BarcodeType.UNPROCESSABLE.value
        ) {
            InvoiceMapper().map(attachmentBarcode)
        }
        else {
            null
        }
        return invoice
    }


    protected fun buildItems(vararg objects: List<Attachment>): Map<String, ItemAttachment> {
        // Only the first list passed to execute is used; with none, the result is an empty map.
        val attachments = objects.firstOrNull() ?: return emptyMap()

        val items = linkedMapOf<String, ItemAttachment>()
        val allowedAttachments = ArrayList<Attachment>()

        for (attachment in attachments) {
            // Attachments with an inlineId are skipped and never appear in the map.
            if(attachment.inlineId == null) {
                allowedAttachments.add(attachment)
            }
        }

        for (attachment in allowedAttachments) {
            val id = attachment.generateId(folder, mailPreview)

            val itemAttachment = ItemAttachment(
                attachment = attachment,
                folder = folder,
                mailPreview = mailPreview,
                isDownloading = false,
                isDownloaded = isAttachmentDownloaded(id),
                attachmentInvoice = findInvoice(id)
            )

            // A repeated id replaces the earlier item but keeps its original position in the
            // linked map.
            items.put(id, itemAttachment)
        }

        return items
    }

    protected fun deliverResult(result: Map<String, ItemAttachment>?) {
        super.onPostExecute(result)

        if(result != null) {
            this.listenerRef.get()?.onItemsLoaded(result)
        }
    }

    /**
     * Runs off the main thread; each attachment costs one database read, or two when scheduling is
     * active.
     */
    override fun doInBackground(vararg params: List<Attachment>): Map<String, ItemAttachment>? {
        return this.buildItems(*params)
    }

    override fun onPostExecute(result: Map<String, ItemAttachment>?) {
        this.deliverResult(result)
    }
}
