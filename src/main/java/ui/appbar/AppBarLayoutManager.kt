/*
 * Manages the box area of the mail screen's app bar and picks the toolbar mode. applyBoxStatus
 * branches on whether the box is available. It sets the list adapter's complete flag, the
 * visibility of the container, icon and status view, and the indicator tint, then re-selects the
 * adapter's pending item. The two resolve methods map search and opened flags to a ToolbarMode for
 * landscape or portrait. On the way they call controller hooks as side effects, so calling them
 * also changes titles and loading state.
 */
package ui.appbar

import android.graphics.drawable.LayerDrawable
import android.view.View
import app.mail.box.BoxStatusAccess
import app.mail.ui.MailListController
import app.mail.ui.ToolbarModeController.ToolbarMode
import app.toolbar.selectall.ToolbarController
import app.ui.binding.ActivityBoxBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import java.util.Stack

class AppBarLayoutManager : LayoutModeResolver {

    fun applyBoxStatus(
        mailListController: MailListController?,
        boxStatusAccess: BoxStatusAccess,
        appBarBoxBinding: ActivityBoxBinding,
        currentFolder: Folder?
    ) {
        if (boxStatusAccess.isBoxAvailable()) {
            // When there is no current folder, the flag becomes true, because null != true. It is
            // false only for a draft folder.
            mailListController?.adapter?.complete = currentFolder?.isDraft() != true
            setBoxVisible(appBarBoxBinding, true)
            updateBoxIcon(true, appBarBoxBinding, boxStatusAccess)
            appBarBoxBinding.toolbarBox.boxStatus.visibility = View.VISIBLE
        } else {
            mailListController?.adapter?.complete = false
            // Selection mode is switched off only when the box has content and pending items at
            // the same time.
            if (boxStatusAccess.hasContent() && boxStatusAccess.hasPendingItems()) {
                boxStatusAccess.setSelectionMode(false, false)
            }
            // The container and the icon use opposite conditions. With content, the container is
            // hidden and the icon is shown; without content, it is the reverse.
            setBoxVisible(appBarBoxBinding, !boxStatusAccess.hasContent())
            updateBoxIcon(boxStatusAccess.hasContent(), appBarBoxBinding, boxStatusAccess)
            appBarBoxBinding.toolbarBox.boxStatus.visibility = View.GONE
        }

        // Runs after either branch so the pending item is re-selected. It is skipped if there is
        // no controller, no adapter or no pending position.
        mailListController?.adapter?.getPendingPosition()?.toInt()?.let { position ->
            mailListController.selectItem(position, false)
        }
    }

    private fun setBoxVisible(appBarBoxBinding: ActivityBoxBinding, isVisible: Boolean) {
        appBarBoxBinding.toolbarBox.boxContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun updateBoxIcon(
        isVisible: Boolean,
        appBarBoxBinding: ActivityBoxBinding,
        boxStatusAccess: BoxStatusAccess
    ) {
        appBarBoxBinding.toolbarBox.boxIcon.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Throws ClassCastException if the indicator background is not a layered drawable.
        val boxBackground = appBarBoxBinding.boxIndicator.background as LayerDrawable
        // Chooses between two color resource values depending on whether pending items exist. The
        // value is resolved through boxStatusAccess on the next line.
        val layoutColor = if (boxStatusAccess.hasPendingItems()) 2131099779 else 2131099807
        val pathColor = boxStatusAccess.getColor(layoutColor)
        // Only the layer with id path is tinted; the other layers keep their colors.
        boxBackground.findDrawableByLayerId(R.id.path).setTint(pathColor)
        appBarBoxBinding.boxIndicator.background = boxBackground
    }

    override fun resolveLandscapeMode(
        isSearchMode: Boolean,
        isOpened: Boolean,
        folderStack: Stack<*>,
        controller: ToolbarController
    ): ToolbarMode {
       // Outside search, the mode is LANDSCAPE_READ when opened and LANDSCAPE otherwise, after
       // onNoOp, onLoadAll and updateTitle. In search, it is LANDSCAPE_READ_SELECT when opened and
       // LANDSCAPE_SELECT otherwise. folderStack is consulted only in the search-and-opened case.
       return when {
            !isSearchMode -> {
                controller.onNoOp()
                controller.onLoadAll()
                when {
                    isOpened -> {
                        controller.updateTitle()
                        ToolbarMode.LANDSCAPE_READ
                    }

                    else -> {
                        controller.updateTitle()
                        ToolbarMode.LANDSCAPE
                    }
                }
            }

            else -> {
                when {
                    isOpened -> {
                        // With an empty folder stack, this case returns its mode without calling
                        // any controller hook.
                        if (folderStack.isNotEmpty()) {
                            controller.onNoOp()
                        }
                        ToolbarMode.LANDSCAPE_READ_SELECT
                    }
                    else -> {
                        controller.onNoOp()
                        ToolbarMode.LANDSCAPE_SELECT
                    }
                }
            }
        }
    }

    override fun resolvePortraitMode(
        isSearchMode: Boolean,
        isOpened: Boolean,
        controller: ToolbarController
    ): ToolbarMode {
        // Opened takes priority over search. For example, isOpened=true with isSearchMode=true
        // gives PORTRAIT_READ and clears the titles.
        return when {
            isOpened -> {
                controller.onNoOp()
                controller.clearTitles()
                ToolbarMode.PORTRAIT_READ
            }
            else -> {
                when {
                    isSearchMode -> {
                        controller.onNoOp()
                        ToolbarMode.PORTRAIT_SELECT
                    }
                    else -> {
                        // Unlike landscape, the title is updated here before onNoOp and onLoadAll
                        // run.
                        controller.updateTitle()
                        controller.onNoOp()
                        controller.onLoadAll()
                        ToolbarMode.PORTRAIT
                    }
                }
            }
        }
    }
}
