/*
 * Drawer listener that shifts the whole DrawerLayout sideways by the drawer width times the slide
 * offset, through a post to the main looper. For example, a 300 px drawer at offset 0.5 gives
 * translationX 150; an opened drawer gives its full width and a closed one gives 0.
 */
package app.mail.support

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class DrawerContentSlider(
    private val boxDrawerLayout: DrawerLayout
) : DrawerLayout.DrawerListener {

    private val mainHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

    private val handler get() = mainHandler.value

    private fun DrawerContentSlider.handleDrawerSlide(viewWidth: Float) {
        handler.post {
            boxDrawerLayout.translationX = viewWidth
        }
    }

    override fun onDrawerOpened(drawerView: View) {
        handleDrawerSlide(drawerView.width.toFloat())
    }

    override fun onDrawerClosed(drawerView: View) {
        handleDrawerSlide(0f)
    }

    override fun onDrawerStateChanged(newState: Int) {}

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        handleDrawerSlide(drawerView.width * slideOffset)
    }
}
