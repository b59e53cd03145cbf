package ui.appbar

import app.mail.ui.ToolbarModeController.ToolbarMode
import app.toolbar.selectall.ToolbarController
import java.util.Stack

/** Picks the toolbar mode of the mailbox for the orientation, shows the matching toolbar views. */
interface LayoutModeResolver {
    fun resolveLandscapeMode(
        isSearchMode: Boolean,
        isOpened: Boolean,
        folderStack: Stack<*>,
        controller: ToolbarController
    ): ToolbarMode

    fun resolvePortraitMode(
        isSearchMode: Boolean,
        isOpened: Boolean,
        controller: ToolbarController
    ): ToolbarMode
}
