/*
 * Lets the user add a contact for the current account. A FormValidator checks the email field, and
 * the done menu action runs saveContact, which validates the form, stores a Contact through the
 * database DAO and, on success, posts ContactAddedEvent, requests a contact sync and closes. Both
 * system back and the toolbar's up button end in handleCancel, which logs a cancel event and
 * finishes.
 */
package br.com.obnelia.appmail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import app.account.AccountManager
import org.greenrobot.eventbus.EventBus
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.mail.download.ContactSyncNotifier
import events.ContactAddedEvent
import app.mail.support.BaseActivity
import rules.EmailFormatRule
import validation.FieldRule
import validator.FormValidator
import rules.RequiredRule
import rules.UniqueEmailRule
import app.ui.binding.ToolbarFormBinding
import br.com.obnelia.appmail.database.Contact
import com.google.android.material.textfield.TextInputLayout

class AddContactActivity : BaseActivity(), TextWatcher {

    private lateinit var binding: ToolbarFormBinding

    private val validator = FormValidator(this)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Any edit of the email field clears the errors shown, so a message stays only until the
        // user types again; only saveContact shows errors afresh.
        validator.clearErrors()
    }

    private fun com.google.android.material.textfield.TextInputLayout.showError(message: String) {
        this.error = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ToolbarFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Both lambdas read the field when a rule runs, not now, so each check sees the current
        // text with surrounding spaces trimmed.
        val getEmail = { binding.content.console1Input.text.toString().trim() }
        val onError = { msg: String -> binding.content.console1Layout.showError(msg) }
        // The required and format checks share the validation_email message, while the uniqueness
        // check has its own; every failure is shown on console1Layout.
        validator.addRules(
            getEmail, R.string.validation_email,
            listOf<FieldRule>(RequiredRule(), EmailFormatRule()),
            onError
        )
        validator.addRule(getEmail, R.string.validation_email_exists, UniqueEmailRule(), onError)

        binding.content.console1Input.addTextChangedListener(this)

        // This callback takes over system back, so back always goes through handleCancel instead
        // of simply popping the activity.
        onBackPressedDispatcher.addCallback {
            handleCancel(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_add_contact, menu)
        return true
    }

    private fun saveContact() {
        validator.clearErrors()

        if (!validator.isValid()) {
            validator.showErrors()
            return
        }

        // Ends any unfinished input-method composition in both fields before their text is read.
        binding.content.console0Input.clearComposingText()
        binding.content.console1Input.clearComposingText()

        // The console1Input text is the email the rules checked. The account's current email is
        // stored with it, and the last argument is false.
        val contact = Contact(
            binding.content.console1Input.text.toString().trim(),
            binding.content.console0Input.text.toString().trim(),
            AccountManager.getCurrentEmail(),
            false
        )

        val dao = AppMail.db.contactDao()
        // A null result from add counts as a failed insert. The screen stays open with an error
        // toast and keeps the typed values.
        if (dao.add(contact) == null) {
            showToast(getString(R.string.add_contact_error), Toast.LENGTH_LONG)
        } else {
            EventBus.getDefault().post(ContactAddedEvent(contact))
            ContactSyncNotifier.instance.syncContacts()
            showToast(getString(R.string.add_contact_success), Toast.LENGTH_SHORT)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Sent through the dispatcher, so the up button takes the same cancel path and
                // logs the same event as system back.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            R.id.action_done -> {
                saveContact()
                // Logged after saveContact returns, whether or not validation and the insert
                // succeeded.
                AppMail.metrics.trackEvent(Screen.ADICIONAR_CONTATO, "adicionar_contato_confirmar")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun handleCancel(callback: OnBackPressedCallback) {
        AppMail.metrics.trackEvent(Screen.ADICIONAR_CONTATO, "adicionar_contato_cancelar")
        finish()
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(Screen.ADICIONAR_CONTATO, AnalyticsParams.buildScreenParams("adicionar contato"))
    }
}
