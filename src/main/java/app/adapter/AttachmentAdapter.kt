/*
 * Shows attachment cards in a RecyclerView. Items of type ATTACHMENT get a card with name,
 * extension, size, date, an optional preview and a selection icon; any other type gets a
 * placeholder text. Taps and long presses report the bound position to a weakly held, possibly
 * null listener. selectionMode, together with each item's isSelected, picks which of three icon
 * views appears. Neither the selectionMode setter nor clearSelection notifies the RecyclerView, so
 * the host has to refresh the rows itself.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util.formatSize
import app.mail.stories.AttachmentPreviewer

import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.appmail.model.recyclerview.ItemAttachmentCard

import java.lang.ref.WeakReference

class AttachmentAdapter(var itemsAttachment: List<ItemAttachmentCard>, listener: AttachmentListener?) : RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {

    /**
     * The previewer is created on the first bind that shows a thumbnail and is then reused for
     * every row.
     */
    private val previewHelper by lazy { AttachmentPreviewer() }

    /**
     * If the listener passed in is null, get() always returns null, and taps and long presses do
     * nothing.
     */
    private val listenerRef = WeakReference(listener)

    interface AttachmentListener {
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int)
    }

    /**
     * The setter only stores the value; rows already on screen keep their icons until they are
     * bound again.
     */
    var selectionMode = false
        set(value) {
            field = value
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        // One holder class serves both layouts. Ids that the placeholder layout lacks are found as
        // null.
        val view = LayoutInflater.from(parent.context).inflate(if (viewType == ItemAttachmentCard.Type.ATTACHMENT.value) R.layout.item_attachment_card else R.layout.item_attachment_card_placeholder, parent, false)
        return AttachmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        val item = itemsAttachment[position]

        when (item.type) {
            ItemAttachmentCard.Type.ATTACHMENT -> {
                holder.filenameText?.text = item.filename
                holder.extensionText?.text = item.getExtension()

                // Size and date are written only when present, so a reused holder keeps the
                // previous card's text when they are null.
                item.size?.let {
                    holder.sizeText?.text = formatSize(it.toDouble())
                }

                item.lastModified?.let {
                    holder.dateText?.text = DateFormat().getShortDate(it)
                }

                // A preview needs all three of uri, attachment id and mime type. The getters are
                // called again inside the block, and the non-null assertions rely on them
                // returning the same values as in the check.
                if (item.getUri() != null && item.getAttachmentId() != null && item.mimeType != null) {
                    holder.thumbnailImage?.visibility = View.VISIBLE
                    holder.thumbnailImage?.let {
                        previewHelper.showPreview(item.getUri()!!, it, item.mimeType!!, item.getAttachmentId()!!)
                    }
                } else {
                    holder.thumbnailImage?.visibility = View.GONE
                }

                // The index reported is the position passed to this bind.
                holder.itemView.setOnClickListener {
                    listenerRef.get()?.onItemClick(position)
                }

                // Returning true consumes the long press, so no click is fired after it.
                holder.itemView.setOnLongClickListener {
                    listenerRef.get()?.onItemLongClick(position)
                    true
                }

                // All three icons are hidden before exactly one is shown. For example,
                // selectionMode true with isSelected false shows selectedImage; selectionMode
                // false shows thumbnailFrame whatever isSelected is.
                holder.thumbnailFrame?.visibility = View.GONE
                holder.checkImage?.visibility = View.GONE
                holder.selectedImage?.visibility = View.GONE

                // The animation is loaded on each bind and started on whichever icon is shown.
                val animation = AnimationUtils.loadAnimation(holder.itemView.context, R.anim.alpha_component)

                val iconView = if (selectionMode && item.isSelected) {
                    holder.checkImage
                } else if (selectionMode && !item.isSelected) {
                    holder.selectedImage
                } else {
                    holder.thumbnailFrame
                }

                iconView?.apply {
                    visibility = View.VISIBLE
                    startAnimation(animation)
                }

            } else -> {
                holder.placeholderText?.setText(R.string.attachment_not_available)
            }
        }
    }

    override fun getItemCount() = itemsAttachment.size

    override fun getItemViewType(position: Int) = itemsAttachment[position].type.value

    /**
     * Only the flags are reset; the host must notify the RecyclerView to redraw the icons.
     */
    fun clearSelection() {
        selectionMode = false

        itemsAttachment.forEach {
            it.isSelected = false
        }
    }

    class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val filenameText: TextView? = itemView.findViewById(R.id.filename)
        val extensionText: TextView? = itemView.findViewById(R.id.extension)
        val sizeText: TextView? = itemView.findViewById(R.id.size)
        val dateText: TextView? = itemView.findViewById(R.id.date)
        val thumbnailImage: ImageView? = itemView.findViewById(R.id.thumbnail)
        val thumbnailFrame: FrameLayout? = itemView.findViewById(R.id.thumbnail_frame)
        val checkImage: ImageView? = itemView.findViewById(R.id.check)
        val selectedImage: ImageView? = itemView.findViewById(R.id.selected)
        val placeholderText: TextView? = itemView.findViewById(R.id.placeholder)
    }
}
