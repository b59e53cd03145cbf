/*
 * Stores the chosen theme as an int preference and maps it onto AppCompat night modes. setTheme
 * only saves the choice; applyTheme is what switches the app's mode.
 */
package app.mail.stories

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import app.prefs.PreferenceKey
import br.com.obnelia.appmail.AppMail

class ThemeManager {

  enum class ThemeOption(val value: Int) {
    SYSTEM_DEFAULT(0), LIGHT(1), NIGHT(2)
  }

  val theme: ThemeOption
    get() = when (AppMail.preferences.getInt(PreferenceKey.APP_THEME, ThemeOption.SYSTEM_DEFAULT.value)) {
      1 -> ThemeOption.LIGHT
      2 -> ThemeOption.NIGHT
      else -> ThemeOption.SYSTEM_DEFAULT
    }
  private val nightModeValue: Int
    get() = when (theme) {
      ThemeOption.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
      ThemeOption.NIGHT -> AppCompatDelegate.MODE_NIGHT_YES
      else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }

  val isNightModeActive: Boolean
    get() = when (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
      true -> AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
      else -> AppMail.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

  fun setTheme(theme: ThemeOption) {
    AppMail.preferences.setInt(PreferenceKey.APP_THEME, theme.value)
  }

  fun applyTheme() {
    AppCompatDelegate.setDefaultNightMode(nightModeValue)
  }
}
