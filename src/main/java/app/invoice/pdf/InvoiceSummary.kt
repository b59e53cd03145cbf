/*
 * Builds a read-only invoice summary from a decoded attachment invoice and its mail preview, with
 * a localized description that embeds the formatted amount and the barcode. Only sentTime and
 * openedTime are mutable, and both start at 0.
 */
package app.invoice.pdf

import android.content.Context
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.MailPreview
import java.text.DecimalFormat
import java.util.TimeZone

class InvoiceSummary(context: Context, attachmentInvoice: AttachmentInvoice, mailPreview: MailPreview) {
    var sentTime: Long = 0
    var openedTime: Long = 0
    val kind: Int = 1
    val invoiceDate: Long = attachmentInvoice.date
    val dueDate: Long = attachmentInvoice.date
    val subject: String = mailPreview.displaySubject
    val senderEmail: String = mailPreview.sender.email
    val description: String = context.getString(
            R.string.invoice_msg_summary_description,
            format.format(attachmentInvoice.value),
            attachmentInvoice.barcode
    )
    /**
     * Captured once at construction, so later device time zone changes do not affect an existing
     * summary.
     */
    val timeZoneId: String = TimeZone.getDefault().id

    companion object {
        private val formatterLazy = lazy { InvoiceSummary.createDecimalFormat() }
        val format: DecimalFormat
            get() = formatterLazy.value

        private fun createDecimalFormat(): DecimalFormat {
            // Exactly two fraction digits with grouping. With comma grouping and dot decimals,
            // 1234.5 formats as 1,234.50 and 3.456 rounds to 3.46.
            val format = DecimalFormat("#,###.##")
            format.minimumFractionDigits = 2
            return format
        }
    }
}
