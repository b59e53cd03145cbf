/*
 * Shows a filterable list of contacts and highlights the current search text in each row. A filter
 * pass reads the full list from contactSource and keeps each person whose name plus email contains
 * the query. It then sorts the matches by email, replaces contacts and notifies the list. getView
 * binds rows from contacts and reads the same query to highlight it, so rows match the last filter
 * pass. Row clicks go to a listener that is held only weakly. contactSource must be set before
 * filtering, or every pass yields an empty list.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.mail.log.AppLog
import app.mail.reading.ContactListLoader
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Person
import java.lang.ref.WeakReference

class ContactAdapter3(
    listener: OnContactClickListener
) : BaseAdapter(), Filterable {

    interface OnContactClickListener {
        fun onContactSelected(person: Person)
    }

    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected, row
     * clicks are silently dropped.
     */
    private val listenerRef = WeakReference(listener)
    /**
     * One lazy instance is both returned by getFilter and read by getView for its query, which
     * ties highlighting to the last filter pass.
     */
    private val contactFilter by lazy { ContactFilter() }
    private val imageLoader: SearchHighlighter by lazy { SearchHighlighter() }
    /**
     * Rows actually displayed; only publishResults replaces its contents, so the count stays 0
     * until a filter pass completes.
     */
    val contacts = mutableListOf<Person>()

    // Accessible from outside
    var contactSource: ContactListLoader? = null

    /**
     * Re-read from the source on every access, and empty when no source is set or it returns null.
     */
    val searchResults: List<Person>
        get() = contactSource?.getContacts().orEmpty()

    override fun getCount(): Int = contacts.size

    override fun getItem(position: Int): Person = contacts[position]

    override fun getItemId(position: Int): Long = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val contact = getItem(position)
        val holder: ContactHolder

        // ViewHolder pattern
        if (convertView == null || convertView.tag == null) {
            val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.contact_item, parent, false)
            holder = ContactHolder(view)
            view.tag = holder
        } else {
            holder = convertView.tag as ContactHolder
        }

        // Bind data to views
        val query = contactFilter.query

        // A blank name hides the name view, but the email is always bound and highlighted.
        if (contact.name.isNullOrBlank()) {
            holder.nameView.visibility = View.GONE
        } else {
            holder.nameView.visibility = View.VISIBLE
            imageLoader.highlightQuery(holder.nameView, contact.name, query)
        }

        imageLoader.highlightQuery(holder.emailView, contact.email, query)
        holder.initialView.text = contact.firstChar
        holder.avatarView.setColorFilter(contact.color)
        // Set again on every bind so a recycled row reports its current contact, not the one it
        // showed before.
        holder.contactLayout.setOnClickListener { view ->
            val listener = listenerRef.get()
            if (listener != null) {
                listener.onContactSelected(contact)
            }
        }

        return holder.rootView
    }

    override fun getFilter(): Filter = contactFilter

    inner class ContactFilter : Filter() {

        var query = ""
            private set

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            // Filter runs performFiltering on a worker thread, and getView later reads this value
            // on the main thread.
            query = constraint?.toString() ?: ""
            AppLog.debug("CONTACT", "filterQuery: $query")

            if (searchResults.isNotEmpty()) {
                val filtered = searchResults
                    .filter { person ->
                        "${person.name.orEmpty()}${person.email}".contains(query, ignoreCase = true)
                    }

                results.values = filtered.toTypedArray()
                results.count = filtered.size
            } else {
                // Reached only when the source list is empty, so this yields an empty array and a
                // count of 0.
                results.values = searchResults.toTypedArray()
                results.count = searchResults.size
            }

            return results
        }

        override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
            val list = mutableListOf<Person>()

            // Null or zero-count results leave the list empty, which clears the rows shown.
            if (filterResults != null && filterResults.count > 0) {
                val values = filterResults.values
                if (values is Array<*>) {
                    for (item in values) {
                        if (item is Person) {
                            list.add(item)
                        }
                    }
                }
            }

            // Sort by email
            if (list.size > 1) {
                list.sortWith(EmailComparator())
            }

            AppLog.debug("FILTER_RESULTS", "size: ${list.size}")

            // Clearing and refilling keeps the same public list instance instead of swapping in a
            // new one.
            contacts.clear()
            contacts.addAll(list)
            notifyDataSetChanged()
        }

        inner class EmailComparator : Comparator<Person> {
            override fun compare(o1: Person, o2: Person): Int {
                return compareValues(o1.email, o2.email)
            }
        }
    }

    // Holds the views of one contact row
    class ContactHolder(view: View) {
        val rootView: View = view
        val nameView: TextView = view.findViewById(R.id.contact_name)
        val emailView: TextView = view.findViewById(R.id.contact_email)
        val initialView: TextView = view.findViewById(R.id.contact_letter)
        val avatarView: ImageView = view.findViewById(R.id.contact_icon)
        val contactLayout: LinearLayout = view.findViewById(R.id.contact_itemlayout)
    }
}
