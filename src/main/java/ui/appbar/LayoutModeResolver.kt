/*
 * Implementers supply the landscape and portrait rules, and the default methods pick between them
 * by orientation. resolveDefaultMode passes the selection flag in the isSearchMode position and
 * gives landscape a new, empty folder stack, so on that path the landscape rule never sees any
 * folder history.
 */
package ui.appbar

import app.mail.ui.ToolbarModeController.ToolbarMode
import app.toolbar.selectall.ToolbarController
import java.util.Stack

/** Picks the toolbar mode of the mailbox for the orientation, shows the matching toolbar views. */
interface LayoutModeResolver {
    /**
     * The folder stack is untyped and may be empty, as it always is when the call comes through
     * resolveDefaultMode.
     */
    fun resolveLandscapeMode(
        isSearchMode: Boolean,
        isOpened: Boolean,
        folderStack: Stack<*>,
        controller: ToolbarController
    ): ToolbarMode

    /**
     * Portrait takes no folder stack, so folder history cannot affect it.
     */
    fun resolvePortraitMode(
        isSearchMode: Boolean,
        isOpened: Boolean,
        controller: ToolbarController
    ): ToolbarMode

    /** The mode for the orientation and an open mail; a selection counts as the select mode. */
    fun resolveDefaultMode(isSelectionMode: Boolean, isLandscape: Boolean, controller: ToolbarController, isOpened: Boolean = false): ToolbarMode =
        if (isLandscape) resolveLandscapeMode(isSelectionMode, isOpened, Stack<Any>(), controller)
        else resolvePortraitMode(isSelectionMode, isOpened, controller)

    /** As resolveDefaultMode; a shown select-all bar also counts as the select mode. */
    fun resolveSelectAllMode(
        isSelectionMode: Boolean,
        isLandscape: Boolean,
        isShowingSelectAll: Boolean,
        controller: ToolbarController,
        isOpened: Boolean = false
    ): ToolbarMode = resolveDefaultMode(isSelectionMode || isShowingSelectAll, isLandscape, controller, isOpened)
}
