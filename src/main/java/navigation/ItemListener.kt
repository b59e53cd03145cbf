/*
 * Declares what the drawer rows call back into: account and folder choice, a long press on a
 * folder, the expanded toggle, and one callback for each fixed action row. Because rows hold it
 * only weakly, the implementation must be referenced strongly elsewhere, or the callbacks stop
 * arriving.
 */
package navigation

import android.view.View
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.features.calendar.data.CalendarViewMode

/**
 * What the rows of the navigation drawer report. The holders reach it through a weak reference
 * and do nothing once it is gone.
 */
interface ItemListener {

    fun onAccountClick(account: Account)

    fun onFolderClick(folder: Folder)

    /**
     * nameView is the row's folder name, for a menu anchored on it.
     */
    fun onFolderLongClick(nameView: View, folder: Folder)

    /**
     * Called by the expandable row with the state it should switch to.
     */
    fun setExpanded(expanded: Boolean)

    fun onAction()

    fun onCompose()

    fun onContact()

    fun onFooterClick()

    fun onHelp()

    fun onLabel()

    fun onSearch()

    fun onSettings()

    fun onSync()

    /** A calendar row asks for its view mode. */
    fun onCalendarMode(mode: CalendarViewMode)
}
