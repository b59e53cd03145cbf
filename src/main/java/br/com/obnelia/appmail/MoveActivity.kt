/*
 * Lets the user pick a destination folder for moving mail and returns it to the caller in the
 * "folder_to" extra. The source folder arrives in the "folder_from" extra. The folder list is
 * first read from the disk cache; on a miss it is fetched with UOFoldersRequest, whose callbacks
 * land in onFoldersSuccess or onFoldersError. FolderNavigator holds the list view, the current
 * folder and a stack of shown levels, which back navigation pops until it is empty and the move is
 * cancelled. A move into the trash needs a confirming dialog, while other targets return at once.
 */
package br.com.obnelia.appmail

import app.account.AccountManager
import app.adapter.FolderAdapter
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.activity.addCallback
import app.mail.support.BaseActivity
import app.cache2.CacheKey
import app.ui.binding.CoordinatorToolbarBinding2
import app.mail.log.Logger
import app.mail.ui.FolderNavigator
import br.com.obnelia.appmail.custom.UORecyclerView
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.requests.retrofit.UOFoldersRequest

class MoveActivity :
    BaseActivity(),
    FolderAdapter.OnFolderClickListener,
    UOFoldersRequest.Listener {

    private lateinit var folderNavigator: FolderNavigator

    companion object {
        /**
         * Each code is read once from BaseActivity.nextId when the companion is initialized and
         * stays fixed afterwards.
         */
        @get:JvmStatic
        val moveRequestCode = BaseActivity.nextId

        @get:JvmStatic
        val readMoveRequestCode = BaseActivity.nextId
    }

    /**
     * Finishing with RESULT_OK hands the chosen folder back to the caller.
     */
    private fun returnFolderResult(folderTo: Folder?) {
        val intent = Intent()
        intent.putExtra("folder_to", FolderParcelable(folderTo))
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The key includes the current account's email, so each account has its own cached folder
     * list.
     */
    private fun buildFoldersUrl(): String = CacheKey.VIEW_FOLDERS.buildKey(AccountManager.getCurrentEmail())

    private fun requestFolders() {
        AppMail.cacheDisk.getAsync(buildFoldersUrl(), Array<Folder>::class.java) { folders ->
            onFoldersReceived(folders as Array<Folder>?)
        }
    }

    /**
     * Cached folders are reduced to those whose getCountPathLevels() is zero or less and then go
     * through the same onFoldersSuccess path as a network result. On a cache miss, the folders are
     * requested with a null parent folder instead.
     */
    private fun onFoldersReceived(cacheFolders: Array<Folder>?) {
        if (cacheFolders != null) {
            val filtered = buildList {
                for (folder in cacheFolders. filter { folder -> folder.getCountPathLevels() <= 0 }) {
                    add(folder)
                }
            }
            onFoldersSuccess(filtered.toTypedArray())
        } else {
           UOFoldersRequest(AccountManager.getAccount(), null, this).enqueue()
        }
    }

    private fun confirmMove(folderTo: Folder) {
        AppMail.metrics
            .trackEvent(Screen.MOVER, "mover_de_${folderNavigator.getFolderFrom().getFolderType()}_para_${folderTo.getFolderType()}")

        // Defaults to 0 when the caller sent no count; the number picks the plural form and fills
        // in the dialog message.
        val mailsSize = intent.getIntExtra("list_mail_size", 0)

        // Only the trash asks for confirmation; any other folder is returned immediately.
        if (folderTo.getFolderType() == Folder.FolderType.TRASH.value) {
            showAlertDialog(
                title = "Mover para lixeira",
                msg = resources.getQuantityString(2131886083, mailsSize, mailsSize),
                negativeText = "Cancelar",
                negativeAction = { onTrashMoveCancelled() },
                positiveText = "Mover",
                positiveAction = { onTrashMoveConfirmed(folderTo) },
                positiveColor = getColorCompat(2131099717),
            )
        } else {
            returnFolderResult(folderTo)
        }
    }

    private fun onTrashMoveConfirmed(folderTo: Folder) {
        // finish does not stop this method, so the event is still tracked after the result is set.
        returnFolderResult(folderTo)
        AppMail.metrics.trackEvent(Screen.MOVER, "mover_lixeira_ok")
    }

    private fun onTrashMoveCancelled() {
        AppMail.metrics.trackEvent(Screen.MOVER, "mover_lixeira_cancelar")
    }

    private fun navigateBackInFolderStack() {
        // A failing pop is only logged, so the emptiness check below still runs.
        try {
            folderNavigator.getFolderStack().pop()
        } catch (e: Exception) {
            Logger.instance.warn("STACK", "move to folder in stack", e)
        }

        // Example: with levels [root, sub], the first pop removes sub, the stack is not empty, and
        // root is popped and handed to pushFolders to be shown again. With only [root], the stack
        // empties and the move is cancelled.
        if (folderNavigator.getFolderStack().isEmpty()) {
            setResult(RESULT_CANCELED)
            finish()

            AppMail.metrics.trackEvent(Screen.MOVER, "mover_cancelar")
        } else {
            folderNavigator.pushFolders(folderNavigator.getFolderStack().pop())
        }
    }

    private fun onFolderBackActionSelected() {
        navigateBackInFolderStack()
    }

    private fun onNoFoldersCancel() {
        navigateBackInFolderStack()
    }

    private fun onNoFoldersMove() {
        // Does nothing when no current folder is set.
        folderNavigator.getCurrentFolder()?.also { folder ->
            confirmMove(folder)
        }
    }

    override fun hideProgress() {
        super.hideProgress()
        // The list is hidden while progress shows and reappears when it ends.
        folderNavigator.getRecyclerView().visibility = View.VISIBLE
    }

    override fun showProgress() {
        super.showProgress()
        folderNavigator.getRecyclerView().visibility = View.GONE
    }

    override fun onFolderSelected(folderTo: Folder) {
        if (folderTo.hasSubfolders) {
            val builder = AlertDialog.Builder(this)
            // Folders are compared by name. When the tapped folder is the source, only the enter
            // option is listed, so which can only be 0; otherwise 0 enters the folder and 1 moves
            // into it.
            val labels = if (folderTo.folderName == folderNavigator.getFolderFrom().folderName) {
                arrayOf("Entrar nesta pasta")
            } else {
                arrayOf("Entrar nesta pasta", "Mover para esta pasta")
            }

            builder.
                setItems(labels) { _, which ->
                    onFolderActionChosen(folderTo, which)
                }
                .setCancelable(true)

            // Skips the dialog when the activity is finishing or destroyed.
            if (!isFinishing && !isDestroyed) {
                builder.create().show()
            }
        } else {
            confirmMove(folderTo)
        }
    }

    private fun onFolderActionChosen(folderTo: Folder, which: Int) {
        when (which) {
            // Entering a folder cancels pending requests so an older list cannot arrive after the
            // new one, then asks for the subfolders of folderTo; the reply reaches
            // onFoldersSuccess or onFoldersError.
            0 -> {
                showProgress()
                cancelRequests()
                UOFoldersRequest(AccountManager.getAccount(), folderTo, this).enqueue()
                folderNavigator.setCurrentFolder(folderTo)
            }
            1 -> {
                confirmMove(folderTo)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val binding = CoordinatorToolbarBinding2.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The "folder_from" extra is required: without it the !! throws and the activity fails to
        // start.
        val currentFolder = intent.getParcelableExtra<FolderParcelable>("folder_from")?.folder!!
        folderNavigator = FolderNavigator(findViewById<UORecyclerView>(R.id.list)!!, currentFolder, this)

        requestFolders()

        // System back walks up the folder stack instead of closing the screen directly.
        onBackPressedDispatcher.addCallback {
            onFolderBackActionSelected()
        }

        // setup window insets
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyWindowInsets)
    }

    private fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars())
        // Only the bottom system bar inset is applied as padding, which keeps content above the
        // navigation bar once decor fitting is off; the insets are returned unconsumed.
        view.setPadding(0, 0, 0, insets.bottom)
        return windowInsets
    }

    override fun onDestroy() {
        // Pending folder requests are cancelled before teardown so their callbacks do not reach a
        // destroyed activity.
        cancelRequests()
        super.onDestroy()
    }

    override fun onFoldersError(error: Error) {
        // A missing connection gets its own dialog text, and every other error shares a generic
        // one; both paths end the progress state.
        if (error.code == "WITHOUT_CONNECTION") {
            showAlertDialog(
                title = getString(2132017841),
                msg = getString(2132017840),
            )

            hideProgress()
        } else {
            showAlertDialog(
                title = getString(2132017448),
                msg = getString(2132017447),
            )

            hideProgress()
        }
    }

    override fun onLoadFromCache() {
    }

    override fun onFoldersSuccess(folders: Array<Folder>) {
        hideProgress()

        folderNavigator.pushFolders(folders)

        // If pushing leaves the adapter with no folders, the user can move into the current folder
        // or go back a level.
        if (folderNavigator.getAdapter().folders.isEmpty()) {
            showAlertDialog(
                title = "Alerta",
                msg = "Não há pastas disponíveis. Deseja mover para esta pasta \"${folderNavigator.getCurrentFolder()?.displayName()}\"?",
                negativeText = "Voltar",
                negativeAction = { onNoFoldersCancel() },
                positiveText = "Mover",
                positiveAction = { onNoFoldersMove() },
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like system back and walks up the folder stack.
        return if (item.itemId == android.R.id.home) {
            navigateBackInFolderStack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        val type = folderNavigator.getFolderFrom().getFolderType()
        AppMail.metrics.trackScreen(Screen.MOVER, AnalyticsParams.buildScreenParams("mover"))
    }
}
