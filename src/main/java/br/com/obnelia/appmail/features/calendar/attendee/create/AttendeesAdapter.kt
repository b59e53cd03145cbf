/*
 * RecyclerView adapter that shows a fixed list of attendee rows, one view per item, using the
 * attachment row layout. Each bound row shows only a title holding the attendee's email.
 */
package br.com.obnelia.appmail.features.calendar.attendee.create

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.AttendeeRow
import app.ui.binding.MessageAttachmentsBinding

internal class AttendeesAdapter(
    private val items: List<AttendeeRow>,
) : RecyclerView.Adapter<AttendeesAdapter.AttendeeViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AttendeeViewHolder {
        val binding = MessageAttachmentsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AttendeeViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: AttendeeViewHolder,
        position: Int,
    ) {
        holder.bind(items[position])
    }

    class AttendeeViewHolder(private val binding: MessageAttachmentsBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AttendeeRow) {
            // Every icon and the second line are hidden on each bind, so a recycled holder always
            // looks the same.
            binding.leadingIcon.visibility = View.GONE
            binding.middleIcon.visibility = View.GONE
            binding.trailingIcon.visibility = View.GONE
            binding.actionIcon.visibility = View.GONE
            binding.secondLayout.visibility = View.GONE

            // If the attendee or its email is null, the title shows empty.
            binding.titleText.text = item.attendee?.email
        }
    }
}
