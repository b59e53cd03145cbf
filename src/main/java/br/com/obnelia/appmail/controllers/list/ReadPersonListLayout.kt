/*
 * Lists people by email address, with one inflated item_read_person row per entry in persons.
 * bindItem casts the holder made by createItem, and bindPerson fills in the email and wires a tap
 * that reports the person to a weakly held PersonListener.
 */
package br.com.obnelia.appmail.controllers.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Person
import app.mail.support.DividedListLayout
import java.lang.ref.WeakReference

class ReadPersonListLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : DividedListLayout(context, attrs, defStyleAttr) {

    init {
        withDivisor = false
    }

    private var listenerRef: WeakReference<PersonListener>? = null

    /**
     * Reassigning or changing this list changes itemCount, which reads its size.
     */
    var persons: MutableList<Person> = ArrayList()

    override fun bindItem(position: Int, holder: ItemHolder) {
        bindPerson(position, holder as PersonViewHolder)
    }

    override val itemCount: Int get() {
        return persons.size
    }

    override fun getItemViewType(position: Int): Int = 0

    fun bindPerson(position: Int, holder: PersonViewHolder) {
        val person = persons[position]

        holder.emailView?.text = person.email
        // The lambda captures this position's person; if the listener was never set or has been
        // collected, the tap does nothing.
        holder.container?.setOnClickListener { listenerRef?.get()?.onPersonSelected(person) }
    }

    override fun createItem(position: Int): ItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_read_person, null, false)
        return PersonViewHolder(view)
    }

    fun setListener(listener: PersonListener) {
        listenerRef = WeakReference(listener)
    }

    interface PersonListener {
        fun onPersonSelected(person: Person)
    }

    class PersonViewHolder(v: View) : ItemHolder(v) {
        /**
         * Declared nullable, but the cast throws when the id is missing, so a constructed holder
         * always has both views.
         */
        val container: LinearLayout? = v.findViewById<View>(R.id.container) as LinearLayout
        val emailView: TextView? = v.findViewById<View>(R.id.emailView) as TextView
    }

}
