/*
 * Shows email recipients as chips in a ChipGroup, in one of two modes. The editable mode has a
 * closable chip per person followed by an autocomplete input; the collapsed mode has only the
 * first person and a chip counting the rest. The caller's persons list is changed in place and
 * stays in the same order as the closable chips. Clicking the background, the count chip or the
 * collapsed first chip calls showEditor; rebuildChips collapses the group again after keeping any
 * valid new email still typed. Autocomplete events arrive through the ContactListener methods,
 * which add or remove chips only while editable.
 */
package app.mail.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.calendar.util.isValidEmail
import app.calendar.util.findLastChip
import app.calendar.util.moveCursorToEnd
import app.mail.reading.ContactListLoader
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.custom.UOContactAutoCompleteText
import br.com.obnelia.appmail.custom.fonts.FontLoader
import br.com.obnelia.appmail.model.Person
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.lang.ref.WeakReference

class RecipientChipsManager(
    private val chipGroup: ChipGroup,
    private val persons: MutableList<Person>,
    private val backgroundView: View,
    listener: FocusListener,
    private val contactAccessAdapter: ContactListLoader,
    private val chipLayoutId: Int = R.layout.item_person_chip
) : UOContactAutoCompleteText.ContactListener {

    interface FocusListener {
        fun onInputFocused(manager: RecipientChipsManager)
    }

    private val context = chipGroup.context
    private val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    private val layoutInflater = LayoutInflater.from(context)

    private var editable = true
    private val _listenerRef = WeakReference(listener)

    var autoCompleteText: UOContactAutoCompleteText? = null
        private set
        get() = field

    private var inputChipView: View? = null

    init {
        backgroundView.setOnClickListener { onBackgroundClicked(this) }
        // editable starts true, so this call collapses the group; no input field exists yet, so
        // nothing typed is taken.
        rebuildChips()
    }

    fun getRecipients(): List<Person> {
        val typed = takeTypedPerson(consume = false)
        return if (typed != null) persons + typed else persons
    }

    fun showEditor() {
        // Rebuilds only when collapsed, using a new input field that keeps the previous field's
        // text; when already editable, only the focus request runs.
        if (!editable) {
            chipGroup.removeAllViews()
            persons.forEach { chipGroup.addView(createPersonChip(it)) }
            val text = autoCompleteText?.text?.toString().orEmpty()
            createInputField(text)
            chipGroup.addView(inputChipView)
        }
        editable = true
        // Posted so the focus request runs later on the UI thread, after the new input field has
        // been added to the group.
        autoCompleteText?.post { requestInputFocus(this) }
    }

    // Collapses the group to the first recipient plus a chip counting the others.
    fun rebuildChips() {
        if (editable) {
            // Consumes a typed valid new email into persons before the chips are rebuilt, so it is
            // counted below.
            takeTypedPerson(true)?.let { persons.add(it) }
            inputMethodManager?.hideSoftInputFromWindow(autoCompleteText?.windowToken, 2)
            chipGroup.removeAllViews()
            persons.firstOrNull()?.let {
                chipGroup.addView(createPersonChip(it, multi = false))
            }
            // Example: three persons give the first person's chip plus a count chip showing 2; one
            // person gives no count chip.
            val count = persons.size
            if (count >= 2) {
                chipGroup.addView(createCountChip(count - 1))
            }
        }
        editable = false
    }

    private fun createInputField(text: String) {
        // Inflated without a parent; showEditor adds it to the group after the person chips, so it
        // stays the last child.
        inputChipView = layoutInflater.inflate(R.layout.item_input_chip, null)
        autoCompleteText = inputChipView?.findViewById(R.id.my_auto_complete)
        autoCompleteText?.let { field ->
            field.setListener(this@RecipientChipsManager)
            // Suggestions drop down anchored to the background view instead of the input chip.
            field.setDropDownAnchor(backgroundView.id)
            field.setContactDataAccess(contactAccessAdapter)
            field.setText(text)
            field.moveCursorToEnd()
            field.setOnFocusChangeListener { view, hasFocus ->
                onInputFocusChanged(this@RecipientChipsManager, view, hasFocus)
            }
        }
    }

    private fun createCountChip(count: Int): View {
        val chipView = layoutInflater.inflate(R.layout.item_person_count_chip, null)
        val chipButton = chipView.findViewById<Chip>(R.id.btn_count)
        chipButton.setTypeface(FontLoader.loadTypeface(chipButton.context, FontLoader.FontStyle.REGULAR))
        chipButton.text = count.toString()
        chipButton.setOnClickListener { view -> onCountChipClicked(this, view) }
        return chipView
    }

    // Only chips created with multi = true are tagged, editable and closable.
    private fun createPersonChip(person: Person, multi: Boolean = true): View {
        val chipView = layoutInflater.inflate(chipLayoutId, null)
        // The tag marks the chips that onEmptyBackspace may remove; the collapsed first chip has
        // no tag.
        chipView.tag = if (multi) CHIP_TAG else null
        val chipButton = chipView.findViewById<Chip>(R.id.btn_text)
        chipButton.setTypeface(FontLoader.loadTypeface(chipButton.context, FontLoader.FontStyle.REGULAR))
        chipButton.text = person.displayName
        chipButton.chipIconTint = ColorStateList.valueOf(person.color)
        chipButton.isCloseIconVisible = multi
        chipView.findViewById<TextView>(R.id.tv_avatar).text = person.firstChar
        // Clicking a closable chip moves its email back into the field for editing; clicking the
        // collapsed chip opens the editor.
        chipButton.setOnClickListener { onPersonChipClicked(multi, this, chipView, person) }
        chipButton.setOnCloseIconClickListener {
            onPersonChipClosed(this, chipView, person)
        }
        return chipView
    }

    private fun isNewEmail(email: String): Boolean {
        return if (email.isValidEmail()) {
            // Uses exact string comparison, so the same address in different letter case counts as
            // new.
            persons.indexOfFirst { it.email == email } == -1
        } else {
            false
        }
    }

    private fun takeTypedPerson(consume: Boolean): Person? {
        val text = autoCompleteText?.text ?: return null
        val email = text.toString().trim()
        if (!isNewEmail(email)) {
            return null
        }
        if (consume) {
            // Only rebuildChips consumes, clearing the field because the email becomes a chip.
            text.clear()
        }
        return Person(email)
    }

    private fun addChip(person: Person) {
        if (!editable) return
        val chipView = createPersonChip(person)
        // Inserted just before the input field, which keeps the field last and the chips in
        // persons order; if the field is not in the group, nothing is added.
        val index = chipGroup.indexOfChild(inputChipView)
        if (index >= 0) {
            chipGroup.addView(chipView, index)
            persons.add(person)
            autoCompleteText?.text?.clear()
        }
    }

    private fun removeChip(chipView: View, person: Person) {
        if (!editable) return
        chipGroup.removeView(chipView)
        persons.remove(person)
    }

    private fun replaceChipWithEmail(chipView: View, person: Person) {
        if (!editable) return
        removeChip(chipView, person)
        // setText replaces any text already typed.
        autoCompleteText?.setText(person.email)
        autoCompleteText?.moveCursorToEnd()
    }

    override fun onContactSelected(contact: Person) {
        if (isNewEmail(contact.email)) {
            addChip(contact)
        }
    }

    override fun onTextCommitted(text: String) {
        if (isNewEmail(text)) {
            addChip(Person(text))
        }
    }

    override fun onEmptyBackspace() {
        if (!editable) return
        // Pairs the last person with the last tagged chip, relying on persons and the closable
        // chips having the same order.
        val lastPerson = persons.lastOrNull()
        val lastChip = chipGroup.findLastChip { it.isPersonChip() }
        if (lastPerson != null && lastChip != null) {
            removeChip(lastChip, lastPerson)
        }
    }

    companion object {
        private const val CHIP_TAG = "person_id"

        private fun View.isPersonChip(): Boolean =
            tag == CHIP_TAG

        private fun requestInputFocus(manager: RecipientChipsManager) {
            manager.autoCompleteText?.requestFocus()
            manager.inputMethodManager?.showSoftInput(manager.autoCompleteText, 1)
        }

        private fun onBackgroundClicked(manager: RecipientChipsManager) {
            manager.showEditor()
        }

        private fun onInputFocusChanged(manager: RecipientChipsManager, view: View, hasFocus: Boolean) {
            if (hasFocus) {
                manager._listenerRef.get()?.onInputFocused(manager)
            }
        }

        private fun onCountChipClicked(manager: RecipientChipsManager, view: View) {
            manager.showEditor()
        }

        /**
         * multi is false only for the first chip shown in collapsed mode.
         */
        private fun onPersonChipClicked(multi: Boolean, manager: RecipientChipsManager, chipView: View, person: Person) {
            if (multi) {
                manager.replaceChipWithEmail(chipView, person)
            } else {
                manager.showEditor()
            }
        }

        private fun onPersonChipClosed(manager: RecipientChipsManager, chipView: View, person: Person) {
            manager.removeChip(chipView, person)
        }
    }
}
