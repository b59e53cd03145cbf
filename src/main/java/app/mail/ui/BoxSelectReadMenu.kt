/*
 * Drives one toolbar through three item groups: BOX for the folder list, SELECT for a
 * multi-selection and READ for an open mail. initMenu inflates three menu resources into the same
 * menu, records each group's items in its own map and starts in BOX mode. setMode then shows one
 * group and hides the rest, adjusting single items for spam, draft and outbox folders and for
 * night mode. setStarIcon changes only the star item, so it has an effect only after initMenu.
 * Clicks go to the listener obtained from listenerRef.
 */
package app.mail.ui

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.webview.UOWebView
import app.mail.reading.ReadingFolderAdapter
import app.mail.stories.ThemeManager

internal class BoxSelectReadMenu(
    toolbar: Toolbar,
    readingFolderAdapter: ReadingFolderAdapter,
    listener: FolderToolbarController.ToolbarListener
) : FolderToolbarController(toolbar, readingFolderAdapter, listener) {
    enum class BoxSelectMode {
        BOX,
        SELECT,
        READ,
    }

    /**
     * Each map is keyed by menu id. Values are null for ids findItem could not find, and the loops
     * skip them.
     */
    private val boxItems: MutableMap<Int, MenuItem?> = mutableMapOf()
    private val selectItems: MutableMap<Int, MenuItem?> = mutableMapOf()
    private val readItems: MutableMap<Int, MenuItem?> = mutableMapOf()

    init {
        // Returns false, leaving the click unconsumed, when listenerRef yields no listener.
        toolbar.setOnMenuItemClickListener { item ->
            listenerRef.get()?.onToolbarItemSelected(item) ?: false
        }
    }

    fun showBoxMode() = setMode(BoxSelectMode.BOX)

    fun initMenu() {
        // Each inflation appends to the toolbar's existing menu, so the findItem calls below
        // search items from all three resources.
        toolbar.inflateMenu(R.menu.folder_toolbar)
        toolbar.inflateMenu(R.menu.folder_toolbar_select)
        toolbar.inflateMenu(R.menu.folder_toolbar_read)

        val menu = toolbar.menu

        // - box
        boxItems[R.id.action_trash] = menu.findItem(R.id.action_trash)
        boxItems[R.id.action_star] = menu.findItem(R.id.action_star)
        boxItems[R.id.menu_busca] = menu.findItem(R.id.menu_busca)
        boxItems[R.id.menu_ordenar] = menu.findItem(R.id.menu_ordenar)

        // - select
        selectItems[R.id.action_select_all] = menu.findItem(R.id.action_select_all)
        selectItems[R.id.action_archive] = menu.findItem(R.id.action_archive)
        selectItems[R.id.action_notspam] = menu.findItem(R.id.action_notspam)
        selectItems[R.id.action_spam] = menu.findItem(R.id.action_spam)
        selectItems[R.id.action_read] = menu.findItem(R.id.action_read)
        selectItems[R.id.action_move] = menu.findItem(R.id.action_move)
        selectItems[R.id.action_unread] = menu.findItem(R.id.action_unread)
        selectItems[R.id.action_invalidation] = menu.findItem(R.id.action_invalidation)

        // - read
        readItems[R.id.action_trash_read] = menu.findItem(R.id.action_trash_read)
        readItems[R.id.action_archive_read] = menu.findItem(R.id.action_archive_read)
        readItems[R.id.action_move_read] = menu.findItem(R.id.action_move_read)
        readItems[R.id.action_spam_read] = menu.findItem(R.id.action_spam_read)
        readItems[R.id.action_notspam_read] = menu.findItem(R.id.action_notspam_read)
        readItems[R.id.action_invalidation_read] = menu.findItem(R.id.action_invalidation_read)

        readItems[R.id.action_dark_mode_read] = menu.findItem(R.id.action_dark_mode_read)
        readItems[R.id.action_remove_all_content_read] = menu.findItem(R.id.action_remove_all_content_read)

        readItems[R.id.action_refresh_webview] = menu.findItem(R.id.action_refresh_webview)
        readItems[R.id.action_toggle_theme] = menu.findItem(R.id.action_toggle_theme)
        readItems[R.id.action_ler_nao_lida] = menu.findItem(R.id.action_ler_nao_lida)
        readItems[R.id.action_ler_imprimir] = menu.findItem(R.id.action_ler_imprimir)
        readItems[R.id.action_ler_reportar_abuso] = menu.findItem(R.id.action_ler_reportar_abuso)

        setMode(BoxSelectMode.BOX)
    }

    /**
     * Clearing the tint list lets the star drawable show its own colours instead of the toolbar
     * tint.
     */
    fun setStarIcon(checked: Boolean) {
        val icon = if (checked) R.drawable.ic_star else R.drawable.ic_star_border
        boxItems[R.id.action_star]?.setIcon(icon)
        boxItems[R.id.action_star]?.iconTintList = null
    }

    /**
     * Each mode resets the visibility of the groups it touches, except READ in an outbox, where
     * the result depends on the mode set before it.
     */
    fun setMode(mode: BoxSelectMode) {
        when (mode) {
            BoxSelectMode.BOX -> {
                boxItems.forEach { (_, menu) -> menu?.isVisible = true }
                selectItems.forEach { (_, menu) -> menu?.isVisible = false }
                readItems.forEach { (_, menu) -> menu?.isVisible = false }

                // A null folder counts as neither outbox nor draft, so trash and star stay
                // visible.
                val isOutboxOrDraft = this.folder?.isOutboxOrDraft() == true
                val isDraftFolder = this.folder?.isDraft() == true

                boxItems[R.id.action_trash]?.isVisible = !isOutboxOrDraft
                boxItems[R.id.action_star]?.isVisible = !isOutboxOrDraft && !isDraftFolder
            }

            BoxSelectMode.SELECT -> {
                boxItems.forEach { (_, menu) -> menu?.isVisible = false }
                selectItems.forEach { (_, menu) -> menu?.isVisible = true }
                readItems.forEach { (_, menu) -> menu?.isVisible = false }

                // - special folders
                val isSpamFolder = this.folder?.getFolderType() == Folder.FolderType.SPAM.value
                val isDraftFolder: Boolean = this.folder?.isDraft() == true
                val isOutboxFolder: Boolean = this.folder?.isOutbox() == true

                // In a spam folder the not-spam item replaces archive. Elsewhere archive shows and
                // not-spam is hidden.
                selectItems[R.id.action_notspam]?.isVisible = isSpamFolder
                selectItems[R.id.action_archive]?.isVisible = !isSpamFolder

                // Draft folders keep only action_invalidation visible among the select items.
                if (isDraftFolder) {
                    val filtered = selectItems.filter { it.key != R.id.action_invalidation }
                    filtered.forEach { (_, menu) -> menu?.isVisible = false }
                }

                // Outbox folders hide every select item, including action_invalidation, leaving no
                // visible item from any group in this mode.
                if (isOutboxFolder) {
                    selectItems.forEach { (_, menu) -> menu?.isVisible = false }
                }
            }

            BoxSelectMode.READ -> {

                // In an outbox only the select items are hidden, and box and read items keep
                // whatever visibility the previous mode left. For example, after BOX the box items
                // stay shown.
                if (this.folder?.isOutbox() == true) {
                    selectItems.forEach { (_, menu) -> menu?.isVisible = false }
                } else {
                    boxItems.forEach { (_, menu) -> menu?.isVisible = false }
                    selectItems.forEach { (_, menu) -> menu?.isVisible = false }
                    readItems.forEach { (_, menu) -> menu?.isVisible = true }

                    // - special folders
                    val isSpamFolder = this.folder?.getFolderType() == Folder.FolderType.SPAM.value
                    readItems[R.id.action_spam_read]?.isVisible = !isSpamFolder
                    readItems[R.id.action_notspam_read]?.isVisible = isSpamFolder
                }

                // Runs for both branches, so in an outbox the two night-mode read items can become
                // visible while the other read items keep their earlier state.
                val isNightMode = UOWebView.isForceDarkEnabled() && ThemeManager().isNightModeActive
                readItems[R.id.action_remove_all_content_read]?.isVisible = isNightMode
                readItems[R.id.action_dark_mode_read]?.isVisible = isNightMode
            }
        }
    }
}
