package app.mail.support

import android.app.Activity
import android.view.View
import androidx.appcompat.app.b_2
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
) : b_2(
    activity,
    layout,
    toolbar,
    openDrawerContentDescRes,
    closeDrawerContentDescRes
),
    View.OnClickListener {

    /**
     * Held weakly so the toggle does not keep the listener alive. Once it is collected, callbacks
     * are silently skipped.
     */
    private val listenerRef: WeakReference<DrawerCallbacks> = WeakReference(listenerDrawer)

    init {
        // Passes this instance, which also implements View.OnClickListener, to j.
        j(this)
    }

    /**
     * Base behaviour runs first, then the listener is told.
     */
    override fun a(drawerView: View) {
        super.a(drawerView)
        listenerRef.get()?.onDrawerOpened()
    }

    override fun b(drawerView: View) {
        super.b(drawerView)
        listenerRef.get()?.onDrawerClosed()
    }

    /**
     * Clicks only reach the listener; nothing else happens here.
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
