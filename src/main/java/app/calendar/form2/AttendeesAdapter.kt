/*
 * Shows the attendee section of the event form as a list of three row kinds: a guests header, one
 * row per attendee, and a see-more row. Each row's view type is its AttendeeType value, and every
 * holder binds through the same bind(item, position, adapter) call, reading the listener from the
 * adapter. The item list is public and mutable, so its owner replaces the contents and then
 * notifies the adapter; the adapter itself never edits it. Clicks are forwarded to the listener,
 * which is held weakly and skipped once it has been collected.
 */
package app.calendar.form2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.AttendeeRow
import app.calendar.AttendeeRow.AttendeeType
import app.ui.binding.ConstraintCardBinding
import app.ui.binding.ItemHeaderBinding
import app.ui.binding.MessageAttachmentsBinding
import br.com.obnelia.appmail.R
import java.lang.ref.WeakReference

class AttendeesAdapter(
    val items: MutableList<AttendeeRow>,
    listener: AttendeesListener
) :
    RecyclerView.Adapter<AttendeesAdapter.BaseViewHolder>() {

    /**
     * Weak so that the adapter does not keep its listener alive; each click handler reads it at
     * click time and does nothing if it is gone.
     */
    val listenerRef = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Any view type other than the attendee and see-more values falls through to the header
        // holder.
        return when (viewType) {
            AttendeeType.ATTENDEE.value -> AttendeeViewHolder(
                MessageAttachmentsBinding.inflate(
                    layoutInflater
                )
            )
            AttendeeType.SEE_MORE.value -> SeeMoreViewHolder(
                ConstraintCardBinding.inflate(
                    layoutInflater
                )
            )
            else -> HeaderViewHolder(
                ItemHeaderBinding.inflate(
                    layoutInflater
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(items[position], position, this)
    }

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(
            item: AttendeeRow,
            position: Int,
            eventAttendeesAdapter: AttendeesAdapter
        )
    }

    class AttendeeViewHolder(private val binding: MessageAttachmentsBinding) :
        BaseViewHolder(binding.root) {
        override fun bind(
            item: AttendeeRow,
            position: Int,
            eventAttendeesAdapter: AttendeesAdapter
        ) {
            val listenerRef = WeakReference(eventAttendeesAdapter.listenerRef.get())
            binding.titleText.text = item.attendee?.email
            binding.middleIcon.visibility = View.GONE
            binding.trailingIcon.visibility = View.GONE
            binding.actionIcon.visibility = View.GONE
            // The remove icon shows only on enabled rows, and the controller marks attendee rows
            // enabled only when the form is not read-only.
            binding.leadingIcon.visibility = if (item.enabled) View.VISIBLE else View.GONE
            // Removal reports the holder's current adapter position at click time.
            binding.leadingIcon.setOnClickListener {
                val currentPosition = adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    listenerRef.get()?.removeAttendee(currentPosition)
                }
            }
            binding.secondLayout.setOnClickListener {
                listenerRef.get()?.openAttendeesScreen()
            }
            // secondLayout shows only on the selected row; the controller marks the last row
            // selected when the form is editable, and tapping it opens the full attendee screen.
            binding.secondLayout.visibility = if (item.selected) View.VISIBLE else View.GONE
        }
    }

    class SeeMoreViewHolder(private val binding: ConstraintCardBinding) :
        BaseViewHolder(binding.root) {
        override fun bind(
            item: AttendeeRow,
            position: Int,
            eventAttendeesAdapter: AttendeesAdapter
        ) {
            binding.container.setOnClickListener {
                eventAttendeesAdapter.listenerRef.get()?.openAttendeesScreen()
            }
            // item.index is the overflow count, for example 2 when seven attendees exist and five
            // are listed.
            binding.text.text = binding.root.context.getString(R.string.details_show_other, item.index)
            binding.rightContent.visibility = if (item.selected) View.VISIBLE else View.GONE
        }
    }

    class HeaderViewHolder(private val binding: ItemHeaderBinding) : BaseViewHolder(binding.root) {
        override fun bind(
            item: AttendeeRow,
            position: Int,
            eventAttendeesAdapter: AttendeesAdapter
        ) {
            val listenerRef = eventAttendeesAdapter.listenerRef
            val visibility: Int
            if (item.visible) {
                binding.contentLayout.setOnClickListener {
                    listenerRef.get()?.openAttendeesScreen()
                }
                visibility = View.VISIBLE
            } else {
                // Holders are recycled, so the hidden state sets an empty handler to replace a
                // listener left over from an earlier bind.
                binding.contentLayout.setOnClickListener {}
                visibility = View.GONE
            }
            binding.subtitleText.visibility = visibility
        }
    }
}
