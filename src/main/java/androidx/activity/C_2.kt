package androidx.activity

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color

class C_2 private constructor(
  // scrim color used in light mode
  private val a_5: Int,
  // scrim color used in dark mode
  private val b: Int,
  private val c: Int,
  private val d: (Resources) -> Boolean
) {
  fun a() = b

  fun b() = d

  fun c() = c

  /**
   * Chooses the dark scrim when isDark is true, the light scrim otherwise.
   */
  fun d(isDark: Boolean) = if (isDark) b else a_5

  // Transparent unless a night mode value was given
  fun e(isDark: Boolean): Int {
    return if (c == 0) {
      Color.TRANSPARENT
    } else {
      d(isDark)
    }
  }

  companion object {
    /**
     * The default check reads the night bits of uiMode. UI_MODE_NIGHT_UNDEFINED is 0 and is stored
     * in c, so e() returns transparent for every style built here.
     */
    fun a(
      lightScrim: Int,
      darkScrim: Int,
      detectDarkMode: (Resources) -> Boolean = { resources ->
        val mask = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        mask == Configuration.UI_MODE_NIGHT_YES
      }
    ) = C_2(lightScrim, darkScrim, Configuration.UI_MODE_NIGHT_UNDEFINED, detectDarkMode)
  }
}
