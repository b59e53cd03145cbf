/*
 * On Android 10+, lays the window out behind its bars, colors them through e and turns off status
 * bar contrast enforcement.
 */
package androidx.activity

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/** An [s_2] implementation for Android 10+ devices. */
internal class r_2 : s_2 {

  override fun a(
    statusBarStyle: C_2,
    navigationBarStyle: C_2,
    window: Window,
    view: View,
    statusBarIsDark: Boolean,
    navigationBarIsDark: Boolean
  ) {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = statusBarStyle.e(statusBarIsDark)
    window.navigationBarColor = navigationBarStyle.e(navigationBarIsDark)
    window.isStatusBarContrastEnforced = false
    // Contrast enforcement stays on only when c() is 0, the same case where e returned
    // transparent; C_2.a passes Configuration.UI_MODE_NIGHT_UNDEFINED, which is 0, so the system
    // draws its own navigation bar scrim.
    window.isNavigationBarContrastEnforced = navigationBarStyle.c() == 0
    WindowInsetsControllerCompat(window, view).apply {
      d(!statusBarIsDark)
      c(!navigationBarIsDark)
    }
  }
}
