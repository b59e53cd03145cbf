/*
 * Applies edge-to-edge styling to an h_2: each bar style works out its own dark mode from the
 * decor view's resources, then an SDK-specific strategy applies the bar colors.
 */
package androidx.activity

import android.graphics.Color
import android.os.Build

private var c: s_2? = null
// default navigation bar scrim in light mode
private val a = Color.argb(0xe6, 0xff, 0xff, 0xff)
// default navigation bar scrim in dark mode
private val b = Color.argb(0x80, 0x1b, 0x1b, 0x1b)

fun h_2.a(
  statusBarStyle: C_2 = C_2.a(
    Color.TRANSPARENT,
    Color.TRANSPARENT
  ),
  navigationBarStyle: C_2 = C_2.a(
    a,
    b
  )
) {
  val window = window
  val view = window.decorView
  val statusBarDarkMode = statusBarStyle.b().invoke(view.resources)
  val navigationBarDarkMode = navigationBarStyle.b().invoke(view.resources)
  // A strategy held in c is used if set; otherwise Android 10+ gets r_2, Android 8.0 to 9 gets
  // o_2, and older levels get n_2.
  val barStrategy = c ?: run {
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> r_2()
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> o_2()
      else -> n_2()
    }
  }
  barStrategy.a(
    statusBarStyle,
    navigationBarStyle,
    window,
    view,
    statusBarDarkMode,
    navigationBarDarkMode
  )
}
