/*
 * An email recipient field that suggests contacts through an adapter and reports user actions to a
 * weakly held listener. A space, a comma or the IME done action commits the current text instead
 * of inserting anything. Picking a suggestion forwards the contact, and a backspace on an empty
 * field is reported separately. setContactDataAccess gives the adapter its contact source and
 * refreshes it. Events that happen before setListener is called are dropped.
 */
package br.com.obnelia.appmail.custom

import app.adapter.ContactAdapter3
import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.model.Person
import app.mail.reading.ContactListLoader
import java.lang.ref.WeakReference

class UOContactAutoCompleteText(context: Context, attrs: AttributeSet) :
    AppCompatAutoCompleteTextView(context, attrs), ContactAdapter3.OnContactClickListener {
    private val contactAdapter = ContactAdapter3(this)
    private val delimiterFilter = InputFilter { source, start, end, spanned, dstart, dend ->
        for (i in start until end) {
            val token = source[i]
            when (token) {
                ' ' -> {
                    listenerRef?.get()?.onTextCommitted(text.toString())
                    contactAdapter.notifyDataSetChanged()
                    return@InputFilter ""
                }
                ',' -> {
                    listenerRef?.get()?.onTextCommitted(text.toString())
                    contactAdapter.notifyDataSetChanged()
                    return@InputFilter ""
                }
            }
        }
        contactAdapter.notifyDataSetChanged()
        null
    }
    /**
     * Held weakly so this view does not keep the listener alive; once the listener is collected,
     * every callback does nothing.
     */
    private var listenerRef: WeakReference<ContactListener>? = null

    override fun onContactSelected(contact: Person) {
        listenerRef
            ?.get()
            ?.onContactSelected(contact)
    }

    fun setContactDataAccess(contactAccessAdapter: ContactListLoader) {
        contactAdapter.contactSource = contactAccessAdapter
        refreshContacts()
    }

    fun refreshContacts() {
        contactAdapter.notifyDataSetChanged()
    }

    interface ContactListener {
        fun onContactSelected(contact: Person)

        fun onTextCommitted(text: String)
        fun onEmptyBackspace()
    }

    init {
        val tf: Typeface = FontLoader.loadTypeface(getContext(), FontLoader.FontStyle.REGULAR)
        typeface = tf
        // The filters are appended so that existing filters stay in place. They run in array
        // order, so the delimiter filter sees input before the 150-character limit does.
        filters = filters + delimiterFilter
        filters = filters + InputFilter.LengthFilter(150)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        showSoftInputOnFocus = true

        setSingleLine()
        setAdapter(contactAdapter)
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                listenerRef?.get()?.onTextCommitted(text.toString())
                true
            } else false
        }
        // Fires on the first key press only, before the view handles it, so an empty-field
        // backspace is reported once per press.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL
                && text.isEmpty()
                && event!!.action == KeyEvent.ACTION_DOWN
                && event.repeatCount == 0
            ) {
                listenerRef?.get()?.onEmptyBackspace()
                true
            } else {
                false
            }
        }
    }

    fun setListener(listener: ContactListener) {
        listenerRef = WeakReference(listener)
    }
}
