/*
 * Queries and two commands that the mailbox screen answers. setSelectionMode also says whether the
 * presenter refreshes, and getColor maps an int id to a colour int.
 */
package app.mail.box

/** What the mailbox screen (BoxActivity) tells the app bar and the select-all toolbar about its state. */
interface BoxStatusAccess {
    /** A selection of mails is in progress. */
    fun hasPendingItems(): Boolean

    /** A mail is open in the reading pane. */
    fun hasContent(): Boolean

    fun isLandscapeTwoPane(): Boolean

    fun setSelectionMode(enabled: Boolean, shouldRefreshPresenter: Boolean)

    fun getColor(id: Int): Int

    fun isBoxAvailable(): Boolean

    fun isSelectAllAvailable(): Boolean

    fun isShowingSelectAll(): Boolean
}
