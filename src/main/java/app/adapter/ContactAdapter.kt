/*
 * Shows a mixed list of contact rows and letter section headers in a RecyclerView, and supplies
 * the labels for the fast-scroll bubble. Each item's type value selects the layout in
 * onCreateViewHolder and decides which views the ContactViewHolder constructor looks up, so the
 * two must agree on type values. onBindViewHolder fills contact rows from the contact's person
 * data and section rows from their letter. Taps go to a weakly held ContactListener. The items
 * list is the caller's own list, not a copy, so changes the caller makes show up here once the
 * adapter is notified.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.recyclerview.ItemContact
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.lang.ref.WeakReference

class ContactAdapter(
    itemsContact: MutableList<ItemContact>,
    listener: ContactListener
) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    val items: MutableList<ItemContact> = itemsContact
    /**
     * The listener is held weakly so the adapter does not keep it reachable; once it is collected,
     * taps on contacts do nothing.
     */
    private val listenerRef = WeakReference(listener)

    override fun getItemViewType(position: Int): Int {
        // The enum's int value doubles as the RecyclerView view type, so each row kind gets its
        // own pool of holders.
        return items[position].type.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any value not matched here, including a blank row, falls back to the blank layout.
        val view = when {
            viewType == ItemContact.Type.CONTACT.value -> inflater.inflate(R.layout.row_contact, parent, false)
            viewType == ItemContact.Type.SECTION.value -> inflater.inflate(R.layout.row_contact_section, parent, false)
            viewType == ItemContact.Type.SECTION_FAVORITE.value -> inflater.inflate(R.layout.row_contact_section_favorite, parent, false)
            else -> inflater.inflate(R.layout.row_contact_blank, parent, false)
        }

        return ContactViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        when (items[position].type) {
            ItemContact.Type.CONTACT -> {
                // A CONTACT item must carry a contact; if it has none, the `!!` throws a
                // NullPointerException.
                val contact = items[position].contact!!
                val person = contact.asPerson()

                // Both branches set visibility because holders are recycled, and a row whose name
                // was hidden earlier must be shown again.
                if (person.name.isNullOrBlank()) {
                    holder.nameText?.visibility = View.GONE
                } else {
                    holder.nameText?.visibility = View.VISIBLE
                    holder.nameText?.text = person.name
                }

                holder.emailText?.text = person.email
                holder.initialText?.text = person.firstChar
                holder.avatarImage?.setColorFilter(person.color)

                // The lambda captures this row's contact, and rebinding the holder replaces it.
                holder.rowLayout?.setOnClickListener { onContactClicked(contact) }
            }
            ItemContact.Type.SECTION -> {
                // A section with no letter shows empty text.
                val letter = items[position].letter ?: ""
                holder.sectionText?.text = letter
            }
            else -> {}
        }
    }

    private fun onContactClicked(contact: Contact) {
        listenerRef.get()?.onContactClicked(contact)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The label comes from the row type: a contact row gives its person's first character in upper
     * case (for example "m" becomes "M"), a section row gives its letter as text, and every other
     * row gives "".
     */
    override fun getSectionName(index: Int): String {
        val item = items[index]
        var letter = ""

        when (item.type) {
            ItemContact.Type.CONTACT -> {
                val contact = item.contact?.asPerson()?.firstChar
                if (contact != null) {
                    letter = contact.uppercase()
                }
            }
            ItemContact.Type.SECTION -> {
                letter = item.letter.toString()
            }
            else -> {}
        }

        return letter
    }

    /**
     * Only the views in the layout for the given type are looked up: contact views for CONTACT and
     * sectionText for every other type. The views that are not looked up stay null, which is why
     * binding reaches them through `?.`.
     */
    class ContactViewHolder : RecyclerView.ViewHolder {

        /**
         * The setters are private, so these views are assigned only in the constructor.
         */
        var rowLayout: LinearLayout? = null
            private set
        var nameText: TextView? = null
            private set
        var emailText: TextView? = null
            private set
        var initialText: TextView? = null
            private set
        var avatarImage: ImageView? = null
            private set
        var sectionText: TextView? = null
            private set

        constructor(itemView: View, type: Int) : super(itemView) {
            if (type == ItemContact.Type.CONTACT.value) {
                rowLayout = itemView.findViewById<LinearLayout>(R.id.rowLayout)
                nameText = itemView.findViewById<TextView>(R.id.nameText)
                emailText = itemView.findViewById<TextView>(R.id.emailText)
                initialText = itemView.findViewById<TextView>(R.id.initialText)
                avatarImage = itemView.findViewById<ImageView>(R.id.avatarImage)
            } else {
                sectionText = itemView.findViewById<TextView>(R.id.sectionText)
            }
        }
    }

    /**
     * The implementer receives the contact whose row was tapped.
     */
    interface ContactListener {
        fun onContactClicked(contact: br.com.obnelia.appmail.database.Contact)
    }
}
