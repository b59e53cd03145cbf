/*
 * Makes an Android 8.0 to 9 window lay out behind its system bars, paints each bar with its
 * style's light or dark scrim, and passes the negated dark flags to the insets controller.
 */
package androidx.activity

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/** An [s_2] implementation for Android 8.0 to Android 9 devices. */
internal class o_2 : s_2 {

  override fun a(
    statusBarStyle: C_2,
    navigationBarStyle: C_2,
    window: Window,
    view: View,
    statusBarIsDark: Boolean,
    navigationBarIsDark: Boolean
  ) {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    // d is used rather than e, so the scrim color shows even when the style has no night mode
    // value.
    window.statusBarColor = statusBarStyle.d(statusBarIsDark)
    window.navigationBarColor = navigationBarStyle.d(navigationBarIsDark)
    WindowInsetsControllerCompat(window, view).apply {
      d(!statusBarIsDark)
      c(!navigationBarIsDark)
    }
  }
}
