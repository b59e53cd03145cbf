package app.toolbar.selectall

/** The mailbox screen's toolbars as the select-all presenter and the app bar layout drive them. */
interface ToolbarController {
    fun showDefaultToolbar()
    fun showSelectionToolbar()
    fun showReadingToolbar()
    fun hideReadingActions()
    fun clearSelection()
    fun enterSelectionMode()
    fun exitSelectionMode()
    fun restoreDefaultViews()
}
