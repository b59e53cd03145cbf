/*
 * Builds and runs a settings screen: a flat list of ItemConfig rows (spacers, section headers, one
 * row per stored account email, add-account, security, payment scheduler, terms, theme, logout and
 * version) is handed to a SettingsAdapter, which calls back into this activity through
 * SettingsListener. The list is rebuilt on every onResume and again after an additional login
 * finishes, so account changes made elsewhere show up on return. Most row callbacks record a
 * metrics event and then set a singleton flag, open another screen or dialog, or clear the
 * session. An "open_feature" intent extra makes the first resume open the theme dialog once.
 */
package br.com.obnelia.appmail

import app.account.AccountManager
import app.account.AdditionalAccountLoginDialog
import app.adapter.SettingsAdapter
import app.adapter.ThemeDialog
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.AuthManager
import app.ui.binding.CoordinatorToolbarBinding
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.recyclerview.ItemConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.mail.log.AppLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject
import app.prefs.PreferenceKey
import app.mail.download.PaymentSchedulerSettings
import app.mail.download.ScreenProtection
import app.mail.support.BaseActivity
import app.mail.stories.ThemeManager
import app.calendar.util.UriOpener
import app.calendar.util.showProtectDisableDialog
import kotlin.reflect.KClass

class ConfigActivity : BaseActivity(), SettingsAdapter.SettingsListener,
    AdditionalAccountLoginDialog.LoginFinishedListener,
    ThemeDialog.ThemeChangeListener {

    companion object {
    }

    private lateinit var binding: CoordinatorToolbarBinding
    /**
     * Set in onCreate and cleared right after its first use in onResume, so the theme dialog opens
     * only once although onResume runs again on every return to this screen.
     */
    private var openFeature = false
    /**
     * Starts with an empty list and this activity as listener; populateItems replaces the contents
     * of this same adapter, so the RecyclerView wired in onCreate never needs a new one.
     */
    private val adapter = SettingsAdapter(mutableListOf(), this)
    /**
     * Koin's inject is lazy, so AuthManager is resolved only when the add-account row is first
     * tapped.
     */
    private val manager by inject<AuthManager>()

    /**
     * The order of the adds is the display order; for stored emails "b@x" and "a@x" the rows start
     * BLANK, accounts SECTION, a@x, b@x, ADD_ACCOUNT, DIVISOR, and with no stored emails the
     * accounts section holds only the add-account row.
     */
    private fun populateItems() {
        val items = mutableListOf<ItemConfig>()

        // spacing
        items.add(ItemConfig(ItemConfig.Type.BLANK))

        // first section (accounts)
        items.add(ItemConfig(getString(R.string.settings_accounts), ItemConfig.Type.SECTION))
        // Sorting the set gives a stable alphabetical order, since a set's iteration order is not
        // fixed.
        for (email in AppMail.preferences.getStringSet(PreferenceKey.EMAILS).sorted()) {
            val name = AccountManager.getUserName(email)
            val account = Account(email, name)
            items.add(ItemConfig(account))
        }
        items.add(ItemConfig(ItemConfig.Type.ADD_ACCOUNT))
        items.add(ItemConfig(ItemConfig.Type.DIVISOR))

        // second section (security, terms, theme), then logout and app version
        items.add(ItemConfig(getString(R.string.settings_security_title), ItemConfig.Type.SECTION))
        items.add(ItemConfig(ItemConfig.Type.PROTECT))
        items.add(ItemConfig(ItemConfig.Type.SCHEDULER_PAYMENT))
        items.add(ItemConfig(ItemConfig.Type.TERMS))
        val selectedTheme = ThemeManager().theme
        items.add(ItemConfig(selectedTheme))

        items.add(ItemConfig(ItemConfig.Type.DIVISOR))
        items.add(ItemConfig(ItemConfig.Type.LOGOUT_ALL_ACCOUNTS))
        items.add(ItemConfig(ItemConfig.Type.DIVISOR))
        items.add(ItemConfig(getString(R.string.settings_version, AppMail.config.appVersion), ItemConfig.Type.VERSION))

        // trailing spacing
        items.add(ItemConfig(ItemConfig.Type.BLANK))


        // The adapter's own list is cleared and refilled in place; because no diff is computed,
        // notifyDataSetChanged redraws every row.
        adapter.items.clear()
        adapter.items.addAll(items)
        adapter.notifyDataSetChanged()
    }

    private fun logoutAllAccounts() {
        // The event is recorded before the session is cleared.
        AppMail.metrics.trackEvent(Screen.CONFIGURACAO, "sair_todas_contas")
        AppMail.clearUserSession()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CoordinatorToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar: Toolbar = binding.toolbar
        toolbar.title = getString(R.string.settings_header)
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }

        binding.includedHeader.list.layoutManager = LinearLayoutManager(this)
        binding.includedHeader.list.adapter = adapter

        // Defaults to false when the launching intent carries no such extra.
        openFeature = intent.getBooleanExtra("open_feature", false)
    }

    override fun onDestroy() {
        // Pending requests are cancelled before the base class tears the activity down.
        cancelRequests()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here rather than in onCreate picks up accounts added or removed while this
        // screen was in the background.
        populateItems()
        AppMail.metrics.trackScreen(Screen.CONFIGURACAO, AnalyticsParams.buildScreenParams("configuracao"))

        if (openFeature) {
            onThemeClicked()
            openFeature = false
        }
    }

    //----------------
    // listeners
    //----------------

    override fun onAddAccountClicked() {
        AppMail.metrics.trackEvent(Screen.CONFIGURACAO, "adicionar_conta")
        // This activity is passed both as the host and as the LoginFinishedListener, so a finished
        // login comes back through onLoginFinished and rebuilds the list.
        manager.showLoginDialog(this, this, supportFragmentManager)
    }

    override fun onAccountSelected(account: Account) {
        AppMail.metrics.trackEvent(Screen.CONFIGURACAO, "gerenciar_conta")
        val intent = Intent(this, AccountConfigActivity::class.java)
        // This putExtra overload needs Account to be Parcelable or Serializable for
        // AccountConfigActivity to read it back.
        intent.putExtra("account", account)
        startActivity(intent)
    }

    override fun onLogoutAllClicked() {
        val title = getString(R.string.common_logout)
        val message = getString(R.string.settings_logout_message)
        val okText = getString(R.string.common_yes)
        val cancelText = getString(R.string.common_cancel)

        val color = getColorCompat(R.color.md_red_500)
        // logoutAllAccounts runs only when the red positive button is pressed; cancelling closes
        // the dialog with no other effect.
        showAlertDialog(
            title,
            message,
            cancelText,
            positiveText = okText,
            positiveAction = { logoutAllAccounts() },
            positiveColor = color
        )
    }

    override fun onLoginFinished() {
        populateItems()
    }

    override fun onTermsClicked() {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var url: String? = null
        // The key is looked up among those sharing its prefix before being read, so an absent key
        // leaves url null.
        if (remoteConfig.getKeysByPrefix("constants_terms_of_use").contains("constants_terms_of_use")) {
            val value = remoteConfig.getValue("constants_terms_of_use")
            // reads the remote config value as a String
            val kClass: KClass<*> = String::class
            when (kClass) {
                Boolean::class -> try {
                    value.asBoolean()
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
                }
                String::class -> url = value.asString()
                Int::class, Long::class -> try {
                    value.asLong()
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    value.asDouble()
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> {
                    val json = value.asString()
                    try {
                        JSONObject(json)
                    } catch (e: JSONException) {
                        AppLog.error("GET_CONFIG", "don't convert string -> json", e)
                    }
                }
                JSONArray::class -> {
                    val json = value.asString()
                    try {
                        JSONArray(json)
                    } catch (e: JSONException) {
                        AppLog.error("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
        }
        // With no key, url is null and an empty string is parsed, so UriOpener receives an empty
        // Uri; the terms event is recorded after the open call in either case.
        UriOpener.open(this, Uri.parse(url ?: ""))
        AppMail.metrics.trackEvent(Screen.CONFIGURACAO, "termos")
    }

    override fun onHelpClicked() {

    }

    override fun onThemeClicked() {
        // This activity is passed as the ThemeChangeListener, so a chosen theme comes back through
        // onThemeChanged.
        ThemeDialog(this, this)
    }

    override fun onThemeChanged(theme: ThemeManager.ThemeOption) {
        // update adapter
        var index = -1
        // Finds the first APP_THEME row so that only that row is updated and redrawn instead of
        // rebuilding the whole list.
        for ((i, item) in adapter.items.withIndex()) {
            if (item.type == ItemConfig.Type.APP_THEME) {
                index = i
                break
            }
        }

        // If no theme row exists, index stays -1 and only the application config refresh below
        // runs.
        if (index >= 0) {
            adapter.items[index].theme = theme
            adapter.notifyItemChanged(index)
        }

        // update activity
        val app = application

        // refreshConfig is called only when the application object is AppMail.
        if (app is AppMail) {
            app.refreshConfig()
        }
    }

    override fun onProtectChanged(active: Boolean, sender: Int) {
        // The event name follows the new state, for example active = false records
        // "protecao_desativada", and it is recorded before the ScreenProtection flag changes.
        val event = if (active)
            "protecao_ativada"
        else
            "protecao_desativada"

        AppMail.metrics.trackEvent(Screen.CONFIGURACAO, event)

        ScreenProtection.instance.isProtectActive = active
    }

    override fun onProtectDisabledClicked() {
        showProtectDisableDialog()
    }

    override fun onSchedulerChanged(active: Boolean, sender: Int) {
        // Same pattern as onProtectChanged: the event name follows the new state, for example
        // active = true records "agendamento_pagamento_ativado", then the PaymentSchedulerSettings
        // flag is set.
        val event = if (active)
            "agendamento_pagamento_ativado"
        else
            "agendamento_pagamento_desativado"

        AppMail.metrics.trackEvent(Screen.CONFIGURACAO, event)
        PaymentSchedulerSettings.instance.isSchedulerPaymentActive = active
    }
}
