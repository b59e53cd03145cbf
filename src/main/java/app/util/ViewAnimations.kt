/*
 * Hides a view by shrinking it to nothing and then setting it GONE; shows it by making it VISIBLE
 * and scaling it back to full size.
 */
package app.util

import android.view.View

fun View.hide() {
    animate()
        .scaleY(0f)
        .scaleX(0f)
        .withEndAction { visibility = View.GONE }
        .start()
}

fun View.show() {
    visibility = View.VISIBLE
    animate()
        .scaleY(1f)
        .scaleX(1f)
        .start()
}
