/*
 * Shows or hides the reading toolbar's items as a group, switching between BLANK, where all are
 * hidden, and READ, where visibility depends on the folder and on night mode. initMenu inflates
 * the menu and records its items, and setMode only touches recorded items, so setMode calls made
 * before initMenu change nothing. Clicks are forwarded to the listener obtained from listenerRef.
 */
package app.mail.ui

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.webview.UOWebView
import app.mail.reading.ReadingFolderAdapter
import app.mail.stories.ThemeManager

internal class BlankReadMenu(
    toolbar: Toolbar,
    readingFolderAdapter: ReadingFolderAdapter,
    listener: FolderToolbarController.ToolbarListener
) : FolderToolbarController(toolbar, readingFolderAdapter, listener) {
    enum class ToolbarMode {
        BLANK,
        READ,
    }

    /**
     * Keyed by menu id. A value is null when findItem finds no item with that id, and every loop
     * skips nulls through the safe call.
     */
    private val menuItems: MutableMap<Int, MenuItem?> = mutableMapOf()

    init {
        // If listenerRef yields no listener, the click returns false and is not consumed.
        toolbar.setOnMenuItemClickListener { item ->
            listenerRef.get()?.onToolbarItemSelected(item) ?: false
        }
    }

    fun showBlankMode() = setMode(ToolbarMode.BLANK)

    fun initMenu() {
        toolbar.inflateMenu(R.menu.folder_toolbar_read)

        val menu = toolbar.menu

        menuItems[R.id.action_trash_read] = menu.findItem(R.id.action_trash_read)
        menuItems[R.id.action_archive_read] = menu.findItem(R.id.action_archive_read)
        menuItems[R.id.action_move_read] = menu.findItem(R.id.action_move_read)
        menuItems[R.id.action_spam_read] = menu.findItem(R.id.action_spam_read)
        menuItems[R.id.action_notspam_read] = menu.findItem(R.id.action_notspam_read)
        menuItems[R.id.action_invalidation_read] = menu.findItem(R.id.action_invalidation_read)

        menuItems[R.id.action_dark_mode_read] = menu.findItem(R.id.action_dark_mode_read)
        menuItems[R.id.action_remove_all_content_read] = menu.findItem(R.id.action_remove_all_content_read)

        menuItems[R.id.action_refresh_webview] = menu.findItem(R.id.action_refresh_webview)
        menuItems[R.id.action_toggle_theme] = menu.findItem(R.id.action_toggle_theme)
        menuItems[R.id.action_ler_nao_lida] = menu.findItem(R.id.action_ler_nao_lida)
        menuItems[R.id.action_ler_imprimir] = menu.findItem(R.id.action_ler_imprimir)
        menuItems[R.id.action_ler_reportar_abuso] = menu.findItem(R.id.action_ler_reportar_abuso)
    }

    fun setMode(mode: ToolbarMode) {
        when (mode) {
            ToolbarMode.BLANK -> menuItems.forEach { (_, menu) -> menu?.isVisible = false }
            ToolbarMode.READ -> {
                menuItems.forEach { (_, menu) -> menu?.isVisible = true }
                // A null folder counts as not spam, so the spam item is shown and the not-spam
                // item is hidden.
                val isSpamFolder = this.folder?.getFolderType() == Folder.FolderType.SPAM.value
                menuItems[R.id.action_spam_read]?.isVisible = !isSpamFolder
                menuItems[R.id.action_notspam_read]?.isVisible = isSpamFolder
                // The two night-mode items are set after this block, so in outbox or draft folders
                // their visibility still follows isNightMode.
                if (this.folder?.isOutboxOrDraft() == true) {
                    menuItems.forEach { (_, menu) -> menu?.isVisible = false }
                }

                // Both force-dark support and active night mode are required. A new ThemeManager
                // is created on each call.
                val isNightMode = UOWebView.isForceDarkEnabled() && ThemeManager().isNightModeActive
                menuItems[R.id.action_remove_all_content_read]?.isVisible = isNightMode
                menuItems[R.id.action_dark_mode_read]?.isVisible = isNightMode
            }
        }
    }
}
