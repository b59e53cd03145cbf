/*
 * Binds a list of ItemContact rows to a RecyclerView, showing contacts with search highlighting
 * and a placeholder row otherwise. getItemViewType reports each item's type value.
 * onCreateViewHolder inflates item_contact for CONTACT and item_contact_empty for any other value,
 * and ContactViewHolder looks up only the views that belong to that type. onBindViewHolder fills
 * those views, and tapping a contact row hands its Contact to a weakly held listener.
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
import java.lang.ref.WeakReference

class ContactAdapter2(
    val items: MutableList<ItemContact>,
    listener: ContactAdapter.ContactListener
) : RecyclerView.Adapter<ContactAdapter2.ContactViewHolder>() {

    class ContactViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {

        var container: LinearLayout? = null
            private set
        var nameView: TextView? = null
            private set
        var emailView: TextView? = null
            private set
        var initialView: TextView? = null
            private set
        var avatarView: ImageView? = null
            private set
        private var fallbackView: TextView? = null
        var emptyView: TextView? = null
            private set

        init {
            // Only the views of the matching type are looked up and the rest stay null, so the
            // `!!` uses in onBindViewHolder require a holder created with the CONTACT type.
            if (viewType == ItemContact.Type.CONTACT.value) {
                container = view.findViewById<View>(R.id.container) as LinearLayout?
                nameView = view.findViewById<View>(R.id.tv_contact_name) as TextView?
                emailView = view.findViewById<View>(R.id.tv_contact_email) as TextView?
                initialView = view.findViewById<View>(R.id.tv_contact_initial) as TextView?
                avatarView = view.findViewById<View>(R.id.iv_contact_avatar) as ImageView?
            } else if (viewType == ItemContact.Type.EMPTY.value) {
                emptyView = view.findViewById<View>(R.id.tv_contact_empty) as TextView?
            } else {
                // A type other than CONTACT or EMPTY still gets the empty layout, but only
                // fallbackView is searched, so emptyView stays null and the bind's setText on it
                // does nothing.
                fallbackView = view.findViewById<View>(R.id.tv_contact_fallback) as TextView?
            }
        }
    }

    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected, clicks
     * are dropped.
     */
    private val listenerRef = WeakReference(listener)

    /**
     * Read at bind time, so a new value shows only on rows bound after it is set.
     */
    var highlightQuery: String = ""

    private val highlighter by lazy {
        SearchHighlighter()
    }

    override fun onBindViewHolder(vh: ContactViewHolder, position: Int) {
        val item = items[position]

        when (item.type) {
            ItemContact.Type.CONTACT -> {
                val contact = item.contact
                // A CONTACT item must carry a non-null contact, or the `!!` throws during binding.
                val person = contact!!.asPerson()

                // Visibility is set in both branches because holders are recycled, so a row
                // without a name must hide a name view that an earlier contact showed.
                if (person.name != null && !person.name.isBlank()) {
                    highlighter.highlightQuery(vh.nameView!!, person.name, highlightQuery)
                    vh.nameView?.visibility = View.VISIBLE
                } else {
                    vh.nameView?.visibility = View.GONE
                }

                highlighter.highlightQuery(vh.emailView!!, person.email, highlightQuery)
                vh.initialView?.text = person.firstChar
                vh.avatarView?.setColorFilter(person.color)
                // The click listener is replaced on every bind so that a recycled row reports the
                // contact it now shows.
                vh.container?.setOnClickListener {
                    onContactClick(contact)
                }
            }
            else -> {
                vh.emptyView?.setText(R.string.contact_list_empty_other)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val v: View
        if (viewType == ItemContact.Type.CONTACT.value) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
        } else {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_contact_empty, parent, false)
        }
        return ContactViewHolder(v, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    private fun onContactClick(contact: Contact) {
        listenerRef.get()?.onContactClicked(contact)
    }
}
