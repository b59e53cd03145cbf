package app.mail.ui

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import app.mail.reading.ReadingFolderAdapter
import java.lang.ref.WeakReference

/**
 * Controlador responsável por alternar o modo da toolbar (Action Bar) do aplicativo,
 * gerenciando visibilidade e estados da toolbar tanto no modo retrato quanto paisagem.
 *
 * Controla a exibição da toolbar com base em estados como leitura, seleção de conteúdo
 * ou exibição da caixa de entrada, e ajusta visibilidade da toolbar de leitura, divisórias
 * e bloqueio do drawer de navegação conforme necessário.
 *
 * Utiliza [BoxSelectReadMenu], [BlankReadMenu] e [FolderToolbarController.ToolbarListener] para gerenciar modos da toolbar
 * e lidar com transições de orientação.
 *
 * @param boxToolbar Toolbar exibida para a lista de caixas de entrada (ou seleção de itens).
 * @param readToolbar Toolbar utilizada no modo leitura de e-mail.
 * @param toolbarDivider Divisória entre toolbars.
 * @param drawerLayout Layout do menu lateral.
 */
class ToolbarModeController(
    boxToolbar: Toolbar,
    readToolbar: Toolbar,
    private val toolbarDivider: View,
    readingFolderAdapter: ReadingFolderAdapter,
    listener: FolderToolbarController.ToolbarListener,
    private val drawerLayout: DrawerLayout,
) {
    /** Define os estados possíveis da toolbar no modo retrato e paisagem. */
    enum class ToolbarMode {
        /**
         * PORTRAIT modes hide the read toolbar and divider. LANDSCAPE modes show them next to
         * boxToolbar.
         */
        PORTRAIT,
        PORTRAIT_SELECT,
        PORTRAIT_READ,
        LANDSCAPE,
        LANDSCAPE_SELECT,
        LANDSCAPE_READ,
        LANDSCAPE_READ_SELECT
    }

    internal val boxToolbarHelper = BoxSelectReadMenu(boxToolbar, readingFolderAdapter, listener)

    /** Whether a sort order other than the default one is in use in the mail list. */
    val sortIndicator: SortIndicator? = SortIndicator()

    class SortIndicator {
        var isActive = false
            private set

        fun setActive(active: Boolean) {
            isActive = active
        }
    }
    private val readToolbarHelper = BlankReadMenu(readToolbar, readingFolderAdapter, listener)

    private val listenerRef = WeakReference(listener)

    /**
     * The read toolbar and the divider always share visibility. GONE also removes them from the
     * layout.
     */
    private fun setToolbarVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        readToolbarHelper.toolbar.visibility = visibility
        toolbarDivider.visibility = visibility
    }

    private fun lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    fun onStart() {
        boxToolbarHelper.showBoxMode()
        readToolbarHelper.showBlankMode()
    }

    fun onStop() {
        boxToolbarHelper.initMenu()
        readToolbarHelper.initMenu()
    }

    /**
     * Atualiza o modo da toolbar com base no modo de orientação e estados atuais.
     *
     * @param toolbarMode Modo a ser aplicado.
     */
    fun setMode(toolbarMode: ToolbarMode) {

        // Every mode first reports the drawer toggle as enabled, and PORTRAIT_READ then reports
        // false. This call must therefore stay before the when.
        listenerRef.get()?.onDrawerToggled(true)

        // The drawer is locked closed in PORTRAIT_SELECT, PORTRAIT_READ and LANDSCAPE_SELECT.
        // Every other mode unlocks it, including LANDSCAPE_READ_SELECT.
        when (toolbarMode) {

            // Portrait modes never call readToolbarHelper.setMode, so the hidden read menu keeps
            // its last mode.
            ToolbarMode.PORTRAIT -> {
                setToolbarVisible(false)
                boxToolbarHelper.setMode(BoxSelectReadMenu.BoxSelectMode.BOX)
                unlockDrawer()
            }

            ToolbarMode.PORTRAIT_SELECT -> {
                setToolbarVisible(false)
                boxToolbarHelper.setMode(BoxSelectReadMenu.BoxSelectMode.SELECT)
                lockDrawer()
            }

            ToolbarMode.PORTRAIT_READ -> {
                setToolbarVisible(false)
                boxToolbarHelper.setMode(BoxSelectReadMenu.BoxSelectMode.READ)
                lockDrawer()
                listenerRef.get()?.onDrawerToggled(false)
            }

            ToolbarMode.LANDSCAPE -> {
                setToolbarVisible(true)
                boxToolbarHelper.setMode(BoxSelectReadMenu.BoxSelectMode.BOX)
                readToolbarHelper.setMode(BlankReadMenu.ToolbarMode.BLANK)
                unlockDrawer()
            }

            ToolbarMode.LANDSCAPE_SELECT -> {
                setToolbarVisible(true)
                boxToolbarHelper.setMode(BoxSelectReadMenu.BoxSelectMode.SELECT)
                readToolbarHelper.setMode(BlankReadMenu.ToolbarMode.BLANK)
                lockDrawer()
            }

            ToolbarMode.LANDSCAPE_READ -> {
                setToolbarVisible(true)
                // In LANDSCAPE_READ the box toolbar stays in BOX mode while the read toolbar shows
                // READ.
                boxToolbarHelper.setMode(BoxSelectReadMenu.BoxSelectMode.BOX)
                readToolbarHelper.setMode(BlankReadMenu.ToolbarMode.READ)
                unlockDrawer()
            }

            ToolbarMode.LANDSCAPE_READ_SELECT -> {
                setToolbarVisible(true)
                boxToolbarHelper.setMode(BoxSelectReadMenu.BoxSelectMode.SELECT)
                readToolbarHelper.setMode(BlankReadMenu.ToolbarMode.READ)
                unlockDrawer()
            }
        }
    }
}
