/*
 * ActionBarDrawerToggle that forwards drawer open and close events, after its own handling, and
 * toolbar navigation clicks to a DrawerCallbacks listener. The listener is held through a weak
 * reference, so once it is collected every forward becomes a no-op.
 */
package app.mail.support

import android.app.Activity
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import java.lang.ref.WeakReference

class DrawerToggle(
    activity: Activity?,
    layout: DrawerLayout?,
    toolbar: Toolbar?,
    openDrawerContentDescRes: Int,
    closeDrawerContentDescRes: Int,
    listenerDrawer: DrawerCallbacks
) : ActionBarDrawerToggle(
    activity,
    layout,
    toolbar,
    openDrawerContentDescRes,
    closeDrawerContentDescRes
),
    View.OnClickListener {

    private val listenerRef: WeakReference<DrawerCallbacks> = WeakReference(listenerDrawer)

    init {
        // Passes this instance, which also implements View.OnClickListener, to setToolbarNavigationClickListener.
        setToolbarNavigationClickListener(this)
    }

    /**
     * super runs first so the toggle's own state is updated before the callback fires.
     */
    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        listenerRef.get()?.onDrawerOpened()
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        listenerRef.get()?.onDrawerClosed()
    }

    /**
     * The clicked view is ignored; only onToggleClicked is called.
     */
    override fun onClick(view: View?) {
        listenerRef.get()?.onToggleClicked()
    }

    interface DrawerCallbacks {
        fun onDrawerOpened()
        fun onDrawerClosed()
        fun onToggleClicked()
    }
}
