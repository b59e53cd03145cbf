/*
 * Shows a message's attachments as rows, one per ItemAttachment in itemsAttachment. createItem
 * inflates a row into an AttachmentViewHolder, and bindItem hands it to bindAttachment. That
 * method fills filename, extension and size, shows an invoice panel for qualifying invoices, and
 * picks the progress bar, cancel button or status icon from the download flags. Taps go to a
 * weakly held AttachmentListener, and the outbox flag turns off attachment taps.
 */
package br.com.obnelia.appmail.controllers.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.recyclerview.ItemAttachment
import app.mail.support.DividedListLayout
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
* Layout that lists the attachments of a message.
* */
class AttachmentListLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : DividedListLayout(context, attrs, defStyleAttr) {

    /**
     * Runs on construction, so every instance starts with the inherited withDivisor flag off.
     */
    init {
        withDivisor = false
    }

    /**
     * Source of rows: itemCount is its size and bindAttachment indexes it by position, so callers
     * change this list to change the rows.
     */
    val itemsAttachment = mutableListOf<ItemAttachment>()
    /**
     * Weak, so this view does not keep the listener alive; once it is collected, taps invoke
     * nothing.
     */
    private var listenerRef: WeakReference<AttachmentListener>? = null
    /**
     * When true, taps on a row or its cancel button do nothing, and the cancel button stays hidden
     * for items that are neither downloaded nor downloading.
     */
    private var outbox = false

    override fun bindItem(position: Int, holder: ItemHolder) {
        bindAttachment(position, holder as AttachmentViewHolder)
    }

    override val itemCount: Int get() {
        return itemsAttachment.size
    }

    override fun getItemViewType(position: Int): Int = 0

    fun setListener(listener: AttachmentListener) {
        listenerRef = WeakReference(listener)
    }

    fun setOutbox(outbox: Boolean) {
        this.outbox = outbox
    }

    fun bindAttachment(position: Int, holder: AttachmentViewHolder) {
        val attachment = itemsAttachment[position].attachment

        holder.filenameView.text = attachment.filename
        holder.extensionView.text = attachment.getExtension()
        holder.sizeView.text = attachment.getSizeText()
        // Hidden first so the panel only shows when the invoice check below passes for this
        // position.
        holder.invoiceLayout.visibility = View.GONE

        val attachmentInvoice = itemsAttachment[position].attachmentInvoice
        // The panel needs an invoice whose isAnswered() returns null; any non-null result keeps it
        // hidden.
        if (attachmentInvoice != null && attachmentInvoice.isAnswered() == null) {
            // Groups every three digits and keeps at least two decimals, using default-locale
            // symbols: in an English locale 1234.5 becomes 1,234.50 and 7 becomes 7.00.
            val formattedCurrency = decimalFormat.format(attachmentInvoice.value)
            holder.valueView.text = context.getString(R.string.label_value, formattedCurrency)

            // Slash-separated two-digit day and month with a four-digit year, in the default time
            // zone.
            val formattedDate = dateFormat.format(Date(attachmentInvoice.date))
            holder.dateView.text = context.getString(R.string.label_date, formattedDate)

            holder.invoiceLayout.visibility = View.VISIBLE

            holder.actionButton.setOnClickListener {
                listenerRef?.get()?.onInvoiceClick(attachmentInvoice)
            }
        }

        // Checked in this order, so isDownloaded wins when both flags are set; each branch sets
        // all three views.
        if (itemsAttachment[position].isDownloaded) {
            holder.progressBar.visibility = View.INVISIBLE
            holder.cancelButton.visibility = View.INVISIBLE
            holder.statusIcon.visibility = View.VISIBLE
        } else if (itemsAttachment[position].isDownloading) {
            holder.progressBar.visibility = View.VISIBLE
            holder.cancelButton.visibility = View.INVISIBLE
            holder.statusIcon.visibility = View.INVISIBLE
        } else {
            holder.progressBar.visibility = View.INVISIBLE
            holder.cancelButton.visibility = if (outbox) View.INVISIBLE else View.VISIBLE
            holder.statusIcon.visibility = View.INVISIBLE
        }

        // Both this listener and the cancel button's call onAttachmentClick with this row's
        // attachment, except in outbox mode.
        holder.container.setOnClickListener {
            if (!outbox) listenerRef?.get()?.onAttachmentClick(attachment)
        }

        holder.cancelButton.setOnClickListener {
            if (!outbox) listenerRef?.get()?.onAttachmentClick(attachment)
        }
    }

    override fun createItem(position: Int): ItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_attachment, null, false)
        return AttachmentViewHolder(view)
    }

    /**
     * Each lookup is cast to a concrete type, so item_attachment must hold every id with a
     * matching view type, or construction throws.
     */
    class AttachmentViewHolder(v: View) : ItemHolder(v) {
        val container = v.findViewById<View>(R.id.container) as LinearLayout
        val extensionView = v.findViewById<View>(R.id.extensionView) as TextView
        val filenameView = v.findViewById<View>(R.id.filenameView) as TextView
        val sizeView = v.findViewById<View>(R.id.sizeView) as TextView
        val progressBar = v.findViewById<View>(R.id.progressBar) as ProgressBar
        val cancelButton = v.findViewById<View>(R.id.cancelButton) as ImageButton
        val statusIcon = v.findViewById<View>(R.id.statusIcon) as ImageView
        val invoiceLayout = v.findViewById<View>(R.id.invoiceLayout) as ConstraintLayout
        val valueView = v.findViewById<View>(R.id.valueView) as TextView
        val dateView = v.findViewById<View>(R.id.dateView) as TextView
        val actionButton = v.findViewById<View>(R.id.actionButton) as Button
    }

    interface AttachmentListener {
        fun onInvoiceClick(invoice: AttachmentInvoice)
        fun onAttachmentClick(attachment: Attachment)
    }

    /**
     * The formatters are built lazily on first access and shared by every instance of the layout.
     */
    companion object AttachmentFormats {
        private fun createDecimalFormat() = DecimalFormat("#,###.##").apply {
            minimumFractionDigits = 2
        }

        private fun createDateFormat() = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))

        private val decimalFormatLazy: Lazy<DecimalFormat> = lazy { createDecimalFormat() }
        val decimalFormat by decimalFormatLazy

        private val dateFormatLazy: Lazy<SimpleDateFormat> = lazy { createDateFormat() }
        val dateFormat by dateFormatLazy
    }

}
