/*
 * Builds and shows a theme picker dialog as soon as it is constructed; there is no separate show
 * call. The init block first binds the three radio buttons, then checks the one for the saved
 * theme, wires the close button, shows the dialog and records a screen view. Tapping a radio
 * closes the dialog, records an event, saves and applies the theme through one lazily made
 * ThemeManager, and then tells a weakly held listener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import app.mail.analytics.ActionType
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.mail.stories.ThemeManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import java.lang.ref.WeakReference

class ThemeDialog(context: Context, listener: ThemeChangeListener) {

    interface ThemeChangeListener {
        fun onThemeChanged(theme: ThemeManager.ThemeOption)
    }

    private val listenerRef = WeakReference(listener)
    /**
     * Inflated without a parent because the AlertDialog supplies the container through setView.
     */
    private val dialogView: View = LayoutInflater.from(context).inflate(R.layout.theme_dialog, null)
    /**
     * Created on first access to settings, which happens in init through checkThemeButton, and the
     * same instance is reused by applyTheme.
     */
    private val themeLazy by lazy { createSettings() }
    private var dialog: AlertDialog? = null

    init {
        // Set up radio button listeners
        bindThemeButton(getLightButton(), ThemeManager.ThemeOption.LIGHT)
        bindThemeButton(getNightButton(), ThemeManager.ThemeOption.NIGHT)
        // Setting isChecked in code does not fire click listeners, so checking the current theme
        // next does not trigger a theme change.
        bindThemeButton(getSystemButton(), ThemeManager.ThemeOption.SYSTEM_DEFAULT)

        // Display current theme
        checkThemeButton(settings.theme)

        // Close button
        val closeButton: Button? = dialogView.findViewById(R.id.appearance_close_button)
        closeButton?.setOnClickListener { v -> dismissDialog(v) }

        // Show dialog
        dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .show()

        AppMail.metrics.trackScreen(
            Screen.CONFIGURACAO_APARENCIA,
            AnalyticsParams.buildScreenParams("configuracao aparencia")
        )
    }

    /**
     * Nulling the dialog after cancel makes a second tap on close do nothing.
     */
    private fun dismissDialog(v: View) {
        dialog?.isShowing
        dialog?.let {
            it.cancel()
            dialog = null
        }
    }

    private fun createSettings(): ThemeManager {
        return ThemeManager()
    }

    private val settings: ThemeManager
        get() = themeLazy

    private fun checkThemeButton(theme: ThemeManager.ThemeOption) {
        // Any option other than LIGHT or NIGHT checks the system button.
        val btn = when (theme) {
            ThemeManager.ThemeOption.LIGHT -> getLightButton()
            ThemeManager.ThemeOption.NIGHT -> getNightButton()
            else -> getSystemButton()
        }
        btn?.isChecked = true
    }

    private fun getLightButton(): RadioButton? = findRadioButton(R.id.appearance_radio_light)
    private fun getNightButton(): RadioButton? = findRadioButton(R.id.appearance_radio_night)
    private fun getSystemButton(): RadioButton? = findRadioButton(R.id.appearance_radio_system)

    private fun findRadioButton(id: Int): RadioButton? {
        val view = dialogView.findViewById<View>(id)
        return view as? RadioButton
    }

    private fun trackThemeChange(theme: ThemeManager.ThemeOption) {
        val themeName = when (theme) {
            ThemeManager.ThemeOption.LIGHT -> "claro"
            ThemeManager.ThemeOption.NIGHT -> "escuro"
            else -> "sistema"
        }
        // For example, NIGHT gives "mudar_aparencia_escuro".
        val eventName = "mudar_aparencia_" + themeName
        AppMail.metrics.trackEvent(
            Screen.CONFIGURACAO_APARENCIA,
            eventName,
            ActionType.ACAO_USUARIO
        )
    }

    private fun bindThemeButton(btn: RadioButton?, theme: ThemeManager.ThemeOption) {
        btn?.setOnClickListener { v -> onThemeButtonClick(btn, theme, v) }
    }

    /**
     * A radio toggles to checked before its click listener runs, so the tapped button normally
     * reads as checked here.
     */
    private fun onThemeButtonClick(btn: RadioButton, theme: ThemeManager.ThemeOption, v: View) {
        dialog?.dismiss()
        if (btn.isChecked) {
            trackThemeChange(theme)
            applyTheme(theme)
        }
    }

    /**
     * The theme is saved, then applied, and only then is the listener told, so it sees the new
     * theme already in effect.
     */
    private fun applyTheme(theme: ThemeManager.ThemeOption) {
        val settings = settings
        settings.setTheme(theme)
        settings.applyTheme()

        val listener = listenerRef.get()
        if (listener != null) {
            listener.onThemeChanged(theme)
        }
    }
}
