/*
 * Declares the toolbar operations the screen exposes. Title, subtitle and navigation icon change
 * through separate calls, so an implementation can update each one on its own.
 */
package app.toolbar.selectall

/** The mailbox screen's toolbars as the select-all presenter and the app bar layout drive them. */
interface ToolbarController {
    /** The folder's name as the title. */
    fun updateTitle()

    /** No title while a mail is read. */
    fun clearTitles()

    /** The back arrow instead of the drawer icon. */
    fun showBackNavigation()

    /** The drawer icon, or the back arrow while inside a subfolder. */
    fun updateHomeNavigation()

    /** The account's address as the subtitle. */
    fun updateAccountSubtitle()

    fun onNoOp()

    fun onLoadAll()
}
