/*
 * Routes selections on the bottom navigation view to a listener. The init block installs the
 * selection listener, and onItemSelected dispatches on the item id to one of three callbacks.
 * selectItem sets the selected id in code, which goes through that same selection listener.
 */
package app.mail.ui

import android.view.MenuItem
import app.ui.binding.BottomNavBinding
import br.com.obnelia.appmail.R
import java.lang.ref.WeakReference

class BottomNavHandler(
    private val binding: BottomNavBinding,
    listener: BottomNavListener
) {
    
    interface BottomNavListener {
        fun onCalendarItemSelected(item: MenuItem)
        fun onSecondaryItemSelected(item: MenuItem)
        fun onTertiaryItemSelected(item: MenuItem)
    }
    
    /**
     * Weak, so the handler does not keep the listener alive; once it is collected, taps are still
     * accepted but nobody is notified.
     */
    private val listenerRef = WeakReference(listener)
    
    init {
        binding.navigationView.setOnNavigationItemSelectedListener { item ->
            onItemSelected(item)
        }
    }
    
    /**
     * Returns true for every item, including unmatched ids, so the view always shows the tapped
     * item as selected.
     */
    private fun onItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_primary -> {
                binding.navigationView.menu.findItem(R.id.navigation_primary)
                listenerRef.get()?.onCalendarItemSelected(item)
            }
            R.id.navigation_secondary -> {
                binding.navigationView.menu.findItem(R.id.navigation_secondary)
                listenerRef.get()?.onSecondaryItemSelected(item)
            }
            R.id.navigation_tertiary -> {
                binding.navigationView.menu.findItem(R.id.navigation_tertiary)
                listenerRef.get()?.onTertiaryItemSelected(item)
            }
        }
        return true
    }
    
    fun selectItem(itemId: Int) {
        binding.navigationView.selectedItemId = itemId
    }
}
