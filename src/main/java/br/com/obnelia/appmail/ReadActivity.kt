package br.com.obnelia.appmail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import org.greenrobot.eventbus.EventBus
import app.mail.list.MailListDependency
import app.mail.analytics.Screen
import app.mail.analytics.AnalyticsParams.Companion.buildScreenParams
import events.MailEvent
import events.ReadingEvent
import events.RequestContactMailEvent
import events.RequestMoveMailEvent
import events.RequestSearchMailEvent
import app.mail.alert.MailAlertManager
import app.mail.log.Logger
import app.mail.reading.MailReadingData
import app.mail.reading.ReadingFolderAdapter
import reading.ReadingListener
import app.mail.support.BaseActivity
import app.mail.ui.BlankReadMenu
import app.mail.ui.MailReadingPager
import app.mail.ui.SearchContactMode
import app.mail.ui.FolderToolbarController
import app.mail.reading.MailReadingAdapter
import app.mail.ui.UndoSendHandler
import app.ui.binding.PagerToolbarBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import app.box.view.ReadMailFragment
import org.koin.android.ext.android.getKoin

private const val READ_LIST_EXTRA = "array_mail_preview"
private const val MAIL_PREVIEW_EXTRA = "mail_preview"

class ReadActivity : BaseActivity(), ReadingListener,
        ReadingFolderAdapter, FolderToolbarController.ToolbarListener, UndoSendHandler.ViewProvider {

    private lateinit var readController: MailReadingPager
    private lateinit var readToolbarController: BlankReadMenu

    private lateinit var binding: PagerToolbarBinding
    /**
     * The "folder" extra is required. Its first read, the log in onCreate, throws
     * IllegalStateException if it is missing.
     */
    private val folderLazy: Lazy<Folder> = lazy {
        checkNotNull(intent.getParcelableExtra<FolderParcelable>("folder")?.folder)
    }
    private val modeLazy: Lazy<SearchContactMode> = lazy {
        // A missing extra, or one that is not a SearchContactMode, falls back to DEFAULT.
        intent.getSerializableExtra("mode") as? SearchContactMode ?: SearchContactMode.DEFAULT
    }
    private val mailSync = UndoSendHandler(this, getKoin().get<MailListDependency>(MailListDependency::class, null, null))
    private val mailPreviewsLazy: Lazy<List<MailPreview>> = lazy {
        val mutableList = mutableListOf<MailPreview>()
        // A missing extra gives an empty list. Entries that are not MailPreviewParcelable, or that
        // have no mailPreview, are skipped, so later indices shift down.
        intent.getParcelableArrayExtra(READ_LIST_EXTRA)?.forEach {
            (it as? MailPreviewParcelable)?.mailPreview?.let(mutableList::add)
        }
        mutableList.toList()
    }

    private val currentMailFragment: ReadMailFragment?
        get() = readController.getMailFragment()

    private val mailPreviews
        get() = mailPreviewsLazy.value

    private val mode: SearchContactMode
        get() = modeLazy.value

    override fun onPagePositionChanged(position: Int, selected: Boolean) {

    }

    override fun onReadMail() {
        // A missing extra or preview means no page change. If the uid cannot be reached,
        // showLoadError runs.
        val previewParcelable = intent.getParcelableExtra<MailPreviewParcelable>(MAIL_PREVIEW_EXTRA)
        previewParcelable?.mailPreview?.let {
            Logger.instance.info("READ_ACTIVITY", "uid: ${it.uid}")
            readController.goToPage(it.uid, ::showLoadError)
        }
    }

    override fun onNoMailSelected() {
    }

    override fun currentFolder(): Folder = folder

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from MoveActivity is handled. With no destination folder or no current
        // mail, it returns without closing the screen.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == MoveActivity.readMoveRequestCode) {
            val folder = data?.getParcelableExtra<FolderParcelable>("folder_to")?.folder ?: return
            val mailPreview = currentMailFragment?.getMailPreview() ?: return
            // The posted event type follows the mode the screen was opened with. The screen closes
            // once it is posted.
            val event = when (mode) {
                SearchContactMode.DEFAULT -> RequestMoveMailEvent(folder, mailPreview)
                SearchContactMode.SEARCH -> RequestSearchMailEvent(folder, mailPreview)
                SearchContactMode.CONTACT -> RequestContactMailEvent(folder, mailPreview)
            }
            EventBus.getDefault().post(event)
            closeScreen()
        }
    }

    fun closeScreen() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PagerToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = ""
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        readToolbarController = BlankReadMenu(binding.toolbar, this, this)
        readController = MailReadingPager(this, MailReadingAdapter(this, this), binding.pager, mode, emptyList(),
                getKoin().get<MailAlertManager>(MailAlertManager::class, null, null)).apply {
            loadMails()
        }
        Logger.instance.info("READ_ACTIVITY", "folder: ${folder.folderName}")
        // This is paired with unregister in onDestroy, which runs before super.onDestroy.
        mailSync.register()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        readToolbarController.initMenu()
        readToolbarController.setMode(BlankReadMenu.ToolbarMode.READ)
        // Returning true keeps the menu shown, with the toolbar in READ mode.
        return true
    }

    override fun onDestroy() {
        mailSync.unregister()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen. Every other item goes to readController, which decides whether
        // it was consumed.
        return if (android.R.id.home == item.itemId) {
            closeScreen()
            true
        } else readController.onMenuAction(item)
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(Screen.LEITURA, buildScreenParams("leitura"))
    }

    /**
     * Only reading events are anchored to the pager; any other event gets no anchor view.
     */
    override fun getAnchorView(event: MailEvent): View? = if (event is ReadingEvent) {
        binding.pager
    } else {
        null
    }

    override fun onClose() {
        closeScreen()
    }

    /**
     * Each index is the position within the filtered previews, not within the original extra
     * array.
     */
    override fun buildItems(): List<MailReadingData> = mailPreviews.mapIndexed { index, it ->
        MailReadingData(index, it, null)
    }

    /**
     * The try again action of this dialog closes the screen instead of reloading.
     */
    private fun showLoadError() = showAlertDialog(
            getString(2132017416),
            getString(2132017417),
            positiveAction = {
                closeScreen()
            }
    )

    /**
     * Toolbar items take the same path as options menu items.
     */
    override fun onToolbarItemSelected(item: MenuItem): Boolean {
        return onOptionsItemSelected(item)
    }

    private val folder: Folder
        get() = folderLazy.value

    companion object

}
