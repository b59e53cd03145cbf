/*
 * Hosts the mail screen: a drawer of folders, a bottom bar that switches between mail, contacts
 * and calendar content, the mail list, and a pager for reading a mail. It also answers the
 * callbacks of the presenters and folder requests it implements. A folder chosen in the drawer
 * goes through openFolder, which stores currentFolder, asks screenController to show the box
 * screen and resets the reading pane; the list and toolbar presenters then read that state back
 * through this activity. Opening a subfolder pushes the folder being left onto folderStack, and
 * both back chains pop it. Folder create, rename and delete requests report back here, where
 * progress is hidden and the drawer reloads its folders.
 */
package br.com.obnelia.appmail

import app.mail.folders.FolderActionListener
import app.mail.alert.MailAlertManager
import app.mail.analytics.ActionType
import app.mail.analytics.Screen
import app.mail.analytics.AnalyticsParams
import ui.appbar.AppBarLayoutManager
import app.auth.AuthManager
import app.mail.support.DrawerContentSlider
import app.mail.support.DrawerToggle
import app.mail.support.PhotoPickerActivity
import calendar.viewmodel.CalendarViewModel
import br.com.obnelia.appmail.features.calendar.data.CalendarViewMode
import app.calendar.viewmodel.ConfigViewModel
import app.calendar.config.CalendarConfig2
import config.AppConfigs
import config.ConfigManager
import app.mail.ui.BottomNavHandler
import app.mail.ui.FolderToolbarController
import app.mail.ui.MailReadingPager
import app.mail.ui.MailListController
import app.mail.ui.NavDrawerPresenter
import app.mail.ui.SearchContactMode
import app.mail.ui.RatingAlert
import app.mail.ui.ToolbarModeController
import app.mail.ui.UndoSendHandler
import app.ui.binding.DrawerMainBinding
import events.ContentEvent
import events.MailListReplaceEvent
import events.MailMovedEvent
import events.MailSendEvent
import app.calendar.util.moveCursorToEnd
import app.box.view.ConfirmationDialogFragment
import app.mail.log.AppLog
import app.mail.download.LockAlertReminder
import app.mail.download.MailStore
import app.mail.download.OAuthRefreshManager
import app.mail.download.ScreenProtection
import navigation.NavAdapter
import app.stories.WebFragment
import app.mail.download.ProfileImageCache
import app.mail.reading.MailReadingData
import app.mail.reading.MailReadingAdapter
import app.mail.reading.ReadingFolderAdapter
import reading.ReadingListener
import screen.ScreenController
import screen.ScreenType
import app.mail.list.MailListDependency
import app.account.AccountManager
import app.mail.box.BoxStatusAccess
import tasks.BoxClosedTask
import app.toolbar.selectall.SelectAllToolbarPresenter
import app.toolbar.selectall.ToolbarController

import br.com.obnelia.app.library.helperkit.HelperActivity
import br.com.obnelia.appmail.database.MailDraft
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.RemoteAlertData
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.appmail.requests.retrofit.UOFolderCreateRequest
import br.com.obnelia.appmail.requests.retrofit.UOFolderDeleteRequest
import br.com.obnelia.appmail.requests.retrofit.UOFolderRenameRequest
import br.com.obnelia.appmail.requests.retrofit.data.MailData

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.lang.ref.WeakReference
import java.util.Stack

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout

import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

class BoxActivity : PhotoPickerActivity(),
    FolderActionListener,
    NavDrawerPresenter.NavDrawerView,
    DrawerToggle.DrawerCallbacks,
    MailListController.MailListListener,
    UOFolderCreateRequest.Listener,
    UOFolderRenameRequest.Listener,
    UOFolderDeleteRequest.Listener,
    ReadingListener,
    ReadingFolderAdapter,
    FolderToolbarController.ToolbarListener,
    UndoSendHandler.ViewProvider,
    BoxStatusAccess,
    ToolbarController,
    BottomNavHandler.BottomNavListener {

    /**
     * Set at the start of onCreate. Every lazy presenter below and every view access reads it, so
     * none of them may run earlier.
     */
    private lateinit var binding: DrawerMainBinding

    /**
     * Folder whose list is shown; null until the first folder opens. Only openFolder assigns it,
     * though a rename changes its name in place.
     */
    private var currentFolder: Folder? = null

    private lateinit var undoSendMailController: UndoSendHandler

    /**
     * Folders left when a subfolder opened; onSubfolderOpen pushes and popFolder pops. While it is
     * not empty the toolbar shows a back arrow instead of the drawer icon. An entry is null when a
     * subfolder opens before any folder was set.
     */
    private val folderStack = Stack<Folder?>()

    /**
     * Kept so showSnackbar can skip a new snackbar while this one is still on screen.
     */
    private var snackbar: Snackbar? = null

    /**
     * Last dialog built by showEditTextDialog; FolderNameWatcher gets the same instance to reach
     * its positive button.
     */
    private var dialog: AlertDialog? = null

    /**
     * Read only by isLandscapeTwoPane, together with the screen orientation.
     */
    private var isNotificationFlow: Boolean = false
    /**
     * Assigned late in onCreate. onFolderOpened selects a tab through it, so that callback needs
     * onCreate to have reached this assignment.
     */
    private lateinit var appToolbarController: BottomNavHandler
    private lateinit var calendarViewModel: CalendarViewModel
    /**
     * Created in onCreate; refreshToolbarPresenter and the selection methods throw if they run
     * before that.
     */
    lateinit var toolbarPresenter: SelectAllToolbarPresenter

    private val oauthManager: AuthManager by inject()
    /**
     * The lazy presenters here are built on first use from binding views, so the first access
     * decides when each one exists.
     */
    val boxToolbarController: ToolbarModeController by lazy { createBoxToolbarController() }
    private val drawerToggle: DrawerToggle by lazy { createDrawerToggle() }
    val navigationPresenter: NavDrawerPresenter by lazy { createNavigationPresenter() }
    /**
     * Creating it also registers it on the event bus; onDestroy unregisters it.
     */
    private val contentPresenter: MailReadingPager by lazy { createContentPresenter() }
    /** Held here: the pager keeps only a weak reference to it. */
    private val readingAdapter = MailReadingAdapter(this, this)
    private val screenController: ScreenController by inject()
    private val appBarHelper = AppBarLayoutManager()

    /**
     * Read from AccountManager on each access, so a switch made by readEmailExtra shows up in
     * later folder requests and in the subtitle.
     */
    private val account: Account
        get() = AccountManager.getAccount()

    /**
     * Any exception while reaching the box fragment's presenter becomes null, so callers treat it
     * the same as having no box screen.
     */
    private val boxFragment: MailListController?
        get() = try {
            screenController.getBoxFragment()?.boxPresenter
        } catch (e: Exception) {
            null
        }

    /**
     * Read from the intent on each access. Writing the extra, as onCreate and
     * setNotificationIntent do, changes what later reads return.
     */
    private val isSummaryIntent: Boolean
        get() = intent.getBooleanExtra("IS_SUMMARY", false)

    val isNotificationIntent: Boolean
        get() = intent.getBooleanExtra("IS_NOTIFICATION", false)

    /**
     * Back arrow while a parent folder waits on folderStack, drawer icon otherwise. The calendar
     * observer in onCreate also falls back to this when one day is shown.
     */
    override fun updateHomeNavigation() {
        if (folderStack.isNotEmpty()) {
            showBackNavigation()
        } else {
            showDrawerNavigation()
        }
    }

    fun showDrawerNavigation() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        drawerToggle.setDrawerIndicatorEnabled(true)
    }

    /**
     * Closing is posted to the main looper, so the drawer closes after the current callback, such
     * as the drawer item click, has finished.
     */
    override fun toggle() {
        Handler(Looper.getMainLooper()).post { closeDrawer() }
    }

    fun getFolderStack(): Stack<Folder?> = folderStack

    /**
     * Folder carried by the notification intent. Null when the activity was not opened from a
     * notification or the extra is missing.
     */
    override fun getNotificationFolder(): Folder? {
        return if (!isNotificationIntent) null else {
            val folderParcelable = intent.getParcelableExtra<FolderParcelable>("FOLDER")
            folderParcelable?.folder
        }
    }

    /**
     * Opening from the drawer drops any subfolder history, so back afterwards does not return to
     * folders chosen earlier.
     */
    override fun onFolderOpened(folder: Folder) {
        folderStack.clear()
        appToolbarController.selectItem(R.id.navigation_tertiary)
        showDrawerNavigation()
        hideStatusView()
        openFolder(folder)
        AppMail.metrics.trackEvent(Screen.PASTAS, "selecionar_pasta_${folder.getFolderType()}")
    }

    /**
     * True while the list is in multi-select mode; both back chains leave selection before
     * anything else.
     */
    override fun hasPendingItems(): Boolean {
        return boxFragment?.adapter?.isSelectionMode ?: false
    }

    /**
     * The selected count becomes the title. With 3 of 10 selected the title is 3 and the box is
     * unchecked; with 10 of 10 it is checked.
     */
    override fun onSelectionCountChanged(count: Int, total: Int) {
        binding.appBarBinding.boxToolbar.title = count.toString()
        binding.appBarBinding.boxToolbar.subtitle = ""
        binding.appBarBinding.selectAllCheckbox.isChecked = count == total
    }

    /**
     * Asks before emptying the folder. Confirming runs onEmptyConfirmed; cancelling only logs
     * analytics.
     */
    override fun onFolderLoaded(folder: Folder) {
        showAlertDialog(
            title = getString(2132017468, folder.displayName()),
            msg = getString(2132017467, folder.displayName()),
            negativeText = "Cancelar",
            negativeAction = { onEmptyCancelled() },
            positiveText = "Apagar",
            positiveAction = { onEmptyConfirmed() },
            positiveColor = getColorCompat(2131099717)
        )
        AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "esvaziar_${folder.getFolderType()}")
    }

    /**
     * Clears the touch block set by handleNotificationIntent, because no folder selection will
     * arrive to clear it. The error layout's button retries through onEmptyClick.
     */
    override fun onFoldersLoadFailed() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        showDrawerNavigation()
        showTitle("Erro")
        screenController.reset()
        showErrorState()
    }

    /**
     * The account or folder set changed, so the list, subfolder history, reading pane and screens
     * are all reset. The loading view stays until a folder opens.
     */
    override fun onFoldersChanged() {
        updateAccountSubtitle()
        boxFragment?.resetList()
        folderStack.clear()
        contentPresenter.resetAdapter()
        refreshToolbarPresenter()
        screenController.reset()
        showLoadingView()
    }

    fun openFolderList() {
        navigationPresenter.showFolders()
        AppMail.metrics.trackScreen(Screen.PASTAS, AnalyticsParams.buildScreenParams("pastas"))
    }

    override fun reloadMailList() {
        boxFragment?.loadFirstPage()
    }

    /**
     * Starred and unread are views rather than real folders, so they report the inbox. With a
     * starred currentFolder the result is Folder.folderInbox(); with any other folder it is that
     * folder.
     */
    fun getDisplayedFolder(): Folder? {
        return if (currentFolder?.isStarred() == true || currentFolder?.isUnread() == true) Folder.folderInbox() else currentFolder
    }

    override fun onSecondaryItemSelected(item: MenuItem) {
        navigationPresenter.setMode(NavAdapter.NavMode.MAIL)
        screenController.show(ScreenType.CONTACT)
    }

    override fun onCalendarItemSelected(item: MenuItem) {
        binding.appBarLayout.setExpanded(true)
        navigationPresenter.setMode(NavAdapter.NavMode.CALENDAR)
        screenController.show(ScreenType.CALENDAR)
    }

    /**
     * Nothing is shown if no folder has opened yet.
     */
    override fun onTertiaryItemSelected(item: MenuItem) {
        navigationPresenter.setMode(NavAdapter.NavMode.MAIL)
        val currentFolder = currentFolder
        if (currentFolder != null) {
            screenController.show(ScreenType.BOX, currentFolder)
        }
    }

    override fun onHelpRequested() {
        openHelp()
    }

    override fun onSacRequested() {
        // Reads the SAC URL from Remote Config
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var configUrl: String? = null
        // The value is read only when Remote Config lists the key. Otherwise configUrl stays null,
        // becomes blank below, and the method logs and returns.
        if (remoteConfig.getKeysByPrefix("sac_url").contains("sac_url")) {
            configUrl = remoteConfig.getValue("sac_url").asString()
        }
        val url = configUrl ?: ""

        if (url.isBlank()) {
            AppLog.error("SAC", "URL do SAC não encontrada em Remote Config")
            return
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // resolveActivity guards startActivity, which throws when no app can handle the URL.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            AppLog.error("SAC", "Nenhum app capaz de abrir a URL: $url")
        }
    }

    override fun onAddAccountRequested() {
        oauthManager.showLoginDialog(this, null, supportFragmentManager)
    }

    override fun onPhotoDeleted() {
        navigationPresenter.refreshProfile()
        AppMail.metrics.trackEvent(Screen.PASTAS, "excluir_foto")
    }

    fun refreshNavigation() {
        navigationPresenter.refresh()
    }

    override fun updateAccountSubtitle() {
        supportActionBar?.subtitle = account.email
    }

    override fun onAccountsOpened() {
        startActivity(Intent(this@BoxActivity, AttachmentActivity::class.java))
        AppMail.metrics.trackEvent(Screen.PASTAS, "anexos_baixados")
    }

    override fun onPhotoCropped() {
        navigationPresenter.refreshProfile()
    }

    override fun onDrawerToggled(isOpen: Boolean) {
        binding.drawerOverlay.visibility = if (isOpen) View.VISIBLE else View.GONE
    }

    override fun onDrawerOpened() = onDrawerToggled(true)

    override fun onDrawerClosed() = onDrawerToggled(false)

    override fun onToggleClicked() = onBackPressedDispatcher.onBackPressed()

    override fun onCalendarModeSelected(mode: CalendarViewMode) = calendarViewModel.setViewMode(mode)

    override fun onDrawerRefresh() {
        startActivity(Intent(this, FeedbackActivity::class.java))
    }

    override fun openPublisherHub() {
        startActivity(Intent(this, PublisherHubActivity::class.java))
    }

    /**
     * Opens the name dialog for a new folder. A confirmed non-blank name goes to createFolder, and
     * the result comes back in onFolderCreateSuccess or onFolderCreateError.
     */
    override fun onSettingsRequested() {
        showEditTextDialog(
            "criar_pasta",
            "criar_pasta_cancelar",
            "criar_pasta_confirmar",
            getString(2132017382),
            getString(2132017385),
            "",
            getString(2132017383)
        ) {
            createFolder(it)
        }
    }

    override fun onComposeRequested() {
        // On the calendar tab the settings entry opens the calendar's own settings.
        val calendarFragment = screenController.getCalendarFragment()
        if (calendarFragment != null) calendarFragment.openCalendarConfig() else startActivity(Intent(this, ConfigActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content draws behind the system bars; setupInsets then pads the header, the drawer and
        // the bottom bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = DrawerMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupInsets()
        setupToolbar(binding.appBarBinding.boxToolbar)

        // The account switch runs once: the extra is set to false, so later reads of
        // isSummaryIntent for this intent return false.
        if (isSummaryIntent) {
            readEmailExtra()
            intent.putExtra("IS_SUMMARY", false)
        }

        // Runs before the screen controller attaches, so touches are already blocked when any
        // content appears.
        handleNotificationIntent()

        screenController.attach(this, binding.appBarBinding)

        // First access to the lazy drawerToggle happens here, which is why binding must already be
        // set.
        binding.navDrawer.addDrawerListener(drawerToggle)

        binding.navDrawer.addDrawerListener(DrawerContentSlider(binding.drawer))

        // Matches the toolbar indicator to the drawer's current state now that the listeners are
        // attached.
        drawerToggle.syncState()

        // The rating prompt waits one second after creation.
        Handler(Looper.getMainLooper()).postDelayed({ showActiveCampaign() }, 1000)

        MailStore.instance.clearPreviousMails()
        ConfigManager.instance.register(AppConfigs())

        // Must exist before updateAppBar and refreshToolbarPresenter below, which both read it.
        toolbarPresenter = SelectAllToolbarPresenter(appBarHelper, boxToolbarController, binding, this,
        this
        )
        updateAppBar()

        refreshToolbarPresenter()

        updateAccountSubtitle()

        // The loading view stays until the box screen replaces it or onFoldersLoadFailed shows the
        // error state.
        showLoadingView()

        binding.appBarBinding.includeContentBox.actionButton.setOnClickListener { onEmptyClick(it) }
        // The reading pane stands in the list's place, so it shows only while a mail is open.
        binding.appBarBinding.includeContentBox.viewPager.addOnAdapterChangeListener { pane, _, adapter -> pane.visibility = if (adapter is pager.MailReadingPagerAdapter) View.VISIBLE else View.GONE }

        binding.appBarBinding.selectAllContainer.setOnClickListener { onSelectAllClick(it) }

        // When protection applies, folders load only after ProtectActivity returns RESULT_OK to
        // onActivityResult.
        if (isNotificationIntent && ScreenProtection.instance.shouldProtect(this)) {
            startActivityForResult(Intent(this, ProtectActivity::class.java), ProtectActivity.credentialRequestCode)
        } else {
            navigationPresenter.loadFolders()
        }
        val sessionOauthManager: AuthManager by inject()
        AppLog.debug(
            "BoxActivity::onCreate",
            "oauthManager.usingOauth=${sessionOauthManager.isOAuthEnabled()}\noauthManager.loginVersion=${sessionOauthManager.getLoginVersion().name}"
        )

        val oauthRefreshManager: OAuthRefreshManager by inject()
        oauthRefreshManager.scheduleRefresh()
        // Registered here and unregistered in onDestroy.
        undoSendMailController = UndoSendHandler(this, get<MailListDependency>(), controller)
        undoSendMailController.register()
        appToolbarController = BottomNavHandler(binding.toolbarBinding, this)
        calendarViewModel = viewModelProvider().get(CalendarViewModel::class.java)
        // More than one day on screen shows the back arrow; otherwise the folderStack rule
        // applies. A count of 3 gives the arrow; a count of 1 with an empty stack gives the drawer
        // icon.
        calendarViewModel.dayCount.observe(this) { calendarCount ->
            if (calendarCount > 1) {
                showBackNavigation()
            } else {
                updateHomeNavigation()
            }
        }
        // The ViewModelProvider is scoped to this activity, so calendar screens hosted here read
        // the same config instance with these layout values.
        val configViewModel = ViewModelProvider(this).get(ConfigViewModel::class.java)
        val dayListSpace = resources.getDimension(2131165374)
        val dayListItemMargin = resources.getDimension(2131165375)
        val dotSize: Int = resources.getDimension(2131165376).toInt()
        val calendarConfig = CalendarConfig2(
            2131099755,
            2131099754,
            dayListSpace,
            dayListItemMargin,
            dotSize
        )
        configViewModel.config = calendarConfig

        val alertManager = get<MailAlertManager>()
        alertManager.sendMail(this, supportFragmentManager)

        val lockAlertReminder: LockAlertReminder by inject()
        val data: RemoteAlertData? = AccountManager.getInboxAlert(AccountManager.getCurrentEmail())

        // Reads the helper flag from Remote Config
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // helperEnabled is null when the key is absent or its value is not a boolean; null counts
        // as false below.
        val helperEnabled: Boolean? = if (remoteConfig.getKeysByPrefix("helper_enabled").contains("helper_enabled")) {
            try {
                remoteConfig.getValue("helper_enabled").asBoolean()
            } catch (e: IllegalArgumentException) {
                AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }
        } else {
            null
        }

        // The helper screen comes first. It opens two seconds later only when it is enabled,
        // allowed for the current email and an inbox alert exists. Otherwise the lock alert shows
        // if its reminder has expired.
        if ((helperEnabled ?: false) && AccountManager.shouldShowHelper(AccountManager.getCurrentEmail()) && data != null) {
            val mainHandler = get<Handler>()
            mainHandler.postDelayed({ openHelperActivity() }, 2000)
        } else if (lockAlertReminder.isExpired()) {
            ConfirmationDialogFragment().show(supportFragmentManager, "lockAlert")
        }
        // Back chain, first match wins. Close an open drawer. On the calendar, go to the inbox if
        // its view is not built, else step back inside it. Leave contacts for the inbox. Leave
        // selection mode. Close a mail being read outside two-pane. Pop a subfolder. Go to the
        // default folder. Otherwise finish. Reading a mail in a subfolder therefore takes two
        // presses to reach the parent folder's list.
        onBackPressedDispatcher.addCallback {
            if (binding.navDrawer.isDrawerOpen(GravityCompat.START)) {
                binding.navDrawer.closeDrawer(GravityCompat.START, true)
            } else if (screenController.getCalendarFragment() != null) {
                val calendarFragment = screenController.getCalendarFragment()
                if (calendarFragment != null && !calendarFragment.isViewCreated()) {
                    selectInboxTab()
                    return@addCallback
                }
                screenController.getCalendarFragment()?.navigateBack()
            } else if (screenController.getContactFragment() != null) {
                selectInboxTab()
            } else if (hasPendingItems()) {
                setSelectionMode(false, true)
            } else if (contentPresenter.hasMailAdapter() && !isLandscapeTwoPane()) {
                closeMailReading()
                updateHomeNavigation()
                updateAppBar()
                refreshToolbarPresenter()
            } else if (folderStack.isNotEmpty()) {
                popFolder()
            } else if (navigationPresenter.getDefaultFolder()?.folderName != currentFolder?.folderName) {
                val folder = navigationPresenter.getDefaultFolder()
                if (folder != null) {
                    navigationPresenter.selectFolder(folder)
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Releases what onCreate and the presenters registered, then runs BoxClosedTask on the app's
     * task runner.
     */
    override fun onDestroy() {
        super.onDestroy()
        contentPresenter.unregisterBus()
        undoSendMailController.unregister()
        AppLog.debug("BOX_ACTIVITY", "onDestroy")
        dismissLoading()
        AppMail.taskRunner.execute(BoxClosedTask())
        navigationPresenter.release()
    }

    fun showCalendarMenu() {
        screenController.getCalendarFragment()?.showMenu()
    }

    /**
     * On return to the foreground, refreshes whichever of the box and contact screens is present.
     */
    override fun onResume() {
        super.onResume()
        screenController.getBoxFragment()?.refresh()
        screenController.getContactFragment()?.refresh()
    }

    /**
     * Falls back to the inbox when no folder has opened. It also checks the tertiary bottom item,
     * the tab that onTertiaryItemSelected maps to the box.
     */
    private fun selectInboxTab() {
        navigationPresenter.setMode(NavAdapter.NavMode.MAIL)

        screenController.show(ScreenType.BOX, currentFolder ?: Folder.folderInbox())
        binding.toolbarBinding.navigationView.menu.findItem(R.id.navigation_tertiary).isChecked = true
    }

    /**
     * When shown, the contacts and calendar screens own the menu; otherwise the box toolbar builds
     * it. Returning true always displays the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (screenController.getContactFragment() != null) {
            screenController.getContactFragment()?.onCreateOptionsMenu(menu, menuInflater)
        } else if (screenController.getCalendarFragment() != null) {
            screenController.getCalendarFragment()?.onCreateOptionsMenu(menu, menuInflater)
        } else {
            boxToolbarController.boxToolbarHelper.initMenu()
            refreshToolbarPresenter()
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val contactFragment = screenController.getContactFragment()
        if (contactFragment != null) {
            contactFragment.onOptionsItemSelected(item)
            return true
        }
        val calendarFragment = screenController.getCalendarFragment()
        if (calendarFragment != null) {
            calendarFragment.onMenuItemSelected(item)
            return true
        }
        // The toolbar's up arrow goes through the same back chain as the system back.
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The box screen gets the item first, and the reading pager gets it if the box does not handle
     * it. Without a box screen the item goes to onOptionsItemSelected. The item is always reported
     * as consumed.
     */
    override fun onToolbarItemSelected(item: MenuItem): Boolean {
        if (boxFragment != null && screenController.getBoxFragment() != null) {
            if (screenController.getBoxFragment()?.handleMenuItem(item, this, toolbarPresenter, this) != true) {
                contentPresenter.onMenuAction(item)
            }
        } else {
            onOptionsItemSelected(item)
        }

        return true
    }

    override fun onFolderCreateSuccess() {
        hideProgress()
        navigationPresenter.reloadFolders()
        showAlertDialog("", "Pasta criada com sucesso.")
    }

    /**
     * Maps server error codes to messages; rename and delete failures reuse this mapping. Unknown
     * codes get a generic title and text.
     */
    override fun onFolderCreateError(error: Error) {
        hideProgress()
        val title = getString(2132017448)
        when (error.code) {
            "INVALID_NAME" -> {
                val message = "Nome inválido. São permitidos apenas números e letras."
                showAlertDialog(title, message)
            }

            "FOLDER_NOT_EXISTS" -> {
                val message = getString(2132017796)
                showAlertDialog(title, message)
            }

            "SYSTEM_FOLDER" -> {
                showAlertDialog(title, "Nome de pasta reservada para o sistema.")
            }
            "INVALID_LENGTH" -> {
                showAlertDialog(title, "Nome da pasta com mais de 15 caracteres.")
            }

            "FOLDER_EXISTS" -> {
                val message = getString(2132017795)
                showAlertDialog(title, message)
            }
            else -> {
                showAlertDialog(getString(2132017448), getString(2132017447))
            }
        }
    }

    override fun showBackNavigation() {
        drawerToggle.setDrawerIndicatorEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * A page change in the pager is mirrored into the list's selection at the same position.
     */
    override fun onPagePositionChanged(position: Int, isChecked: Boolean) {
        boxFragment?.selectItem(position, isChecked)
    }

    /**
     * Analytics counts only enabling with shouldRefreshPresenter set. Disabling turns the
     * adapter's selection off before the toolbar leaves select-all mode.
     */
    override fun setSelectionMode(enabled: Boolean, shouldRefreshPresenter: Boolean) {
        if (enabled && shouldRefreshPresenter) {
            AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "modo_selecao_pressionado")
        }
        if (!enabled) boxFragment?.adapter?.setSelectionEnabled(false)
        val fragment = boxFragment
        if (fragment != null) toolbarPresenter.toggleSelectAll(enabled, fragment, this)
    }

    /**
     * A mail adapter in the pager means a mail is open, which makes the box unavailable.
     */
    override fun hasContent(): Boolean = contentPresenter.hasMailAdapter()

    override fun isBoxAvailable(): Boolean = !hasContent()

    override fun isSelectAllAvailable(): Boolean = screenController.getBoxFragment() != null

    override fun isShowingSelectAll(): Boolean = binding.appBarBinding.selectAllCheckbox.isChecked

    /**
     * Returns the displayed folder rather than the field, so starred and unread report the inbox.
     */
    override fun currentFolder(): Folder? = getDisplayedFolder()

    override fun updateTitle() {
        val currentFolder = currentFolder
        if (currentFolder != null) {
            supportActionBar?.title = currentFolder.displayName()
        }
    }

    fun showTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onNewFeatureAnswer(answer: Boolean) {
        boxFragment?.dismissNews()
        if (answer) {
            AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "nova_funcionalidade_positivo")
            val intent = Intent(this@BoxActivity, AccountConfigActivity::class.java)
            intent.putExtra(
                "open_new_feature",
                true
            )
            intent.putExtra(
                "account", AccountManager.getAccount()
            )
            startActivity(intent)
        } else {
            AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "nova_funcionalidade_negativo")
        }
    }

    override fun onCacheLoaded() {

    }

    override fun clearTitles() {
        supportActionBar?.title = ""
        supportActionBar?.subtitle = ""
    }

    fun hideStatusView() {
        binding.appBarBinding.includeContentBox.emptyLayout.visibility = View.GONE
    }

    /**
     * Loading and error share emptyLayout and differ only in which children show: the spinner
     * here, the text and retry button in showErrorState.
     */
    fun showLoadingView() {
        binding.appBarBinding.includeContentBox.emptyLayout.visibility = View.VISIBLE
        binding.appBarBinding.includeContentBox.messageText.visibility = View.GONE
        binding.appBarBinding.includeContentBox.actionButton.visibility = View.GONE
        binding.appBarBinding.includeContentBox.progressBar.visibility = View.VISIBLE
    }

    private fun showErrorState() {
        binding.appBarBinding.includeContentBox.emptyLayout.visibility = View.VISIBLE
        binding.appBarBinding.includeContentBox.messageText.visibility = View.VISIBLE
        binding.appBarBinding.includeContentBox.actionButton.visibility = View.VISIBLE
        binding.appBarBinding.includeContentBox.progressBar.visibility = View.GONE
    }

    /**
     * Picks the view a content event's snackbar anchors to. A send event uses the list container.
     * With a mail open, two-pane uses the coordinator and otherwise the container. With nothing
     * open it returns null.
     */
    override fun getAnchorView(event: ContentEvent): View? {
        val contentBinding = binding.appBarBinding.includeContentBox
        return when {
            event is MailSendEvent -> contentBinding.fragmentContainer
            contentPresenter.getMailFragment() != null -> {
                if (isLandscapeTwoPane()) contentBinding.coordinator else contentBinding.fragmentContainer
            }
            else -> null
        }
    }

    /**
     * Pager items come from the list adapter. Non-mail rows are dropped, but the indexes stay
     * those of the full list: rows [header, mail, local mail] give indexes 1 and 2. Mail rows are
     * expected to carry a preview. A box view that is not ready yields an empty list.
     */
    override fun buildItems(): List<MailReadingData> {
        if (screenController.getBoxFragment()?.isBindingReady() != true) {
            AppLog.warn("getMailsReadingData", "Box fragment view not initialized, returning empty list")
            return emptyList()
        }
        return screenController.getBoxFragment()
            ?.boxPresenter
            ?.adapter
            ?.items
            ?.withIndex()
            ?.filter { it.value.type == ItemBox.Type.MAIL || it.value.type == ItemBox.Type.LOCAL_MAIL }
            ?.map {
                MailReadingData(
                    it.index,
                    it.value.mailPreview!!,
                    it.value.localId
                )
            } ?: emptyList()
    }

    fun openHelp() {
        val intent = Intent(this, HelpActivity::class.java)
        startActivity(intent)
    }

    override fun onLoadAll() {
    }

    override fun onNoOp() {

    }

    /**
     * appBarHelper sets the app bar from the box fragment, the bindings and the open folder. It is
     * called again after each change to reading or to the folder.
     */
    private fun updateAppBar() {
        appBarHelper.applyBoxStatus(boxFragment, this, binding.appBarBinding, currentFolder)
    }

    private fun refreshToolbarPresenter() {
        toolbarPresenter.refreshToolbar()
    }

    /**
     * Drafts open in WriteActivity by local id. Outbox mails take their body from the stored send
     * record, or an empty body if there is none, and then open in the pager. Other folder types
     * are not handled here.
     */
    override fun onMailOpened(localId: Long, itemContent: Mail) {
        if (currentFolder?.getFolderType() == Folder.FolderType.DRAFT.value) {
            val intent = Intent(this, WriteActivity::class.java)
            intent.putExtra("type", WriteActivity.ComposeMode.DRAFT)
            intent.putExtra("mail_draft_id", localId)
            startActivity(intent)
            AppMail.metrics.trackEvent(
                Screen.LISTA_DE_EMAILS,
                "editar_rascunho"
            )
        } else if (currentFolder?.getFolderType() == Folder.FolderType.OUTBOX.value) {
            val mailDraft: MailDraft? = AppMail.db.mailSendDao().get(localId)

            itemContent.body = mailDraft?.concatenatedBody ?: ""
            if (currentFolder != null) {
                // If the pager cannot reach the mail, the callback offers a retry dialog.
                contentPresenter.goToPage(itemContent.uid) {
                    showConnectionRetryDialog()
                }

                updateAppBar()
                refreshToolbarPresenter()
                AppMail.metrics
                    .trackEvent(Screen.LISTA_DE_EMAILS, "ler_email_${currentFolder?.getFolderType()}")
            } else {
                AppLog.error("ERROR", "folder or mail is null in list mail")
            }
        }
    }

    /**
     * Uses the displayed folder, so the unread and starred views act as the inbox. Drafts go to
     * the editor by uid; mails in other folders open in the pager.
     */
    override fun onMailPreviewClick(mailPreview: MailPreview) {
        val folder = getDisplayedFolder()
        if (folder != null && folder.getFolderType() == Folder.FolderType.DRAFT.value) {
            val intent = Intent(this, WriteActivity::class.java)
            intent.run {
                putExtra("type", WriteActivity.ComposeMode.DRAFT)
                putExtra("mail_draft_uid", mailPreview.uid)
                putExtra("folder", FolderParcelable(folder))
            }
            startActivity(intent)
        } else if (folder != null) {
            contentPresenter.goToPage(mailPreview.uid) {
                showSyncRetryDialog()
            }

            updateAppBar()
            refreshToolbarPresenter()
            AppMail.metrics.trackEvent(
                Screen.LISTA_DE_EMAILS,
                "ler_email_${currentFolder?.getFolderType()}"
            )
        } else {
            AppLog.error("ERROR", "folder is null in list mail")
        }
    }

    /**
     * The preview's starred flag already holds the new state, so true sends STARRED. The list is
     * updated through the event before the action is applied.
     */
    override fun onStarClick(mailPreview: MailPreview) {
        val action: MailData.Action
        if (mailPreview.starred) {
            AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "destacar_estrela")
            action = MailData.Action.STARRED
        } else {
            AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "nao_destacar_estrela")
            action = MailData.Action.UNSTARRED
        }

        EventBus.getDefault().post(MailListReplaceEvent(listOf(mailPreview)))

        screenController.getBoxFragment()?.applyActionToMail(action, mailPreview)
    }

    fun onMailsCleared() {
        boxFragment?.removeAllMails()
    }

    private fun onEmptyClick(view: View) {
        showLoadingView()
        navigationPresenter.loadFolders()
    }

    /**
     * WITHOUT_CONNECTION shows nothing. A missing folder shows an alert whose confirm runs the
     * back chain. Every other code shows a snackbar.
     */
    override fun showError(error: Error) {
        when (error.code) {
            "WITHOUT_CONNECTION" -> {
            }

            "FOLDER_DOES_NOT_EXIST" -> {
                val title = getString(2132017797)
                val message = getString(2132017796)
                showAlertDialog(title, message, positiveAction = {
                    onFolderMissingConfirmed()
                })
            }

            else -> {
                val message = getString(2132017850)
                showSnackbar(message)
            }
        }
    }

    private fun showSnackbar(message: String) {
        // Skipped while a snackbar is visible, so a burst of errors shows only one.
        if (snackbar?.isShown != true) {
            snackbar = Snackbar.make(binding.appBarBinding.includeContentBox.fragmentContainer, message, Snackbar.LENGTH_LONG)
            snackbar?.show()
        }
    }

    /**
     * Reading closed: the pager is reset, and the app bar and toolbar are redrawn for the list.
     */
    override fun onClose() {
        closeMailReading()
        updateAppBar()
        refreshToolbarPresenter()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the box screen's app bar is redrawn on a configuration change here.
        if (screenController.getBoxFragment() != null) {
            updateAppBar()
            refreshToolbarPresenter()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. Moving selected list mails leaves selection before the list
        // refreshes. Moving the mail being read posts MailMovedEvent and closes reading. The
        // credential result loads the folders that onCreate held back.
        if (resultCode == RESULT_OK) {
            if (requestCode == MoveActivity.moveRequestCode) {
                val folder = data?.getParcelableExtra<FolderParcelable>("folder_to")?.folder ?: return
                runWithLoginCheck { refreshAfterMove(folder) }
                return
            }
            if (requestCode == MoveActivity.readMoveRequestCode) {
                val folder = data?.getParcelableExtra<FolderParcelable>("folder_to")?.folder ?: return
                val preview = contentPresenter.getMailFragment()?.getMailPreview() ?: return
                EventBus.getDefault().post(MailMovedEvent(folder, preview))
                onClose()
                return
            }
            if (requestCode == ProtectActivity.credentialRequestCode) {
                navigationPresenter.loadFolders()
            }
        }
    }

    /**
     * Order matters: currentFolder is set before the box screen shows and the title updates, since
     * both read it. Any open mail is closed afterwards.
     */
    private fun openFolder(folder: Folder) {
        toggle()
        this@BoxActivity.currentFolder = folder
        screenController.show(ScreenType.BOX, folder)
        AppLog.info("FOLDER", "name: ${folder.folderName} type: ${folder.getFolderType()}")
        updateTitle()
        closeMailReading()
        boxToolbarController.onStart()
        AppMail.metrics
            .trackScreen(Screen.LISTA_DE_EMAILS, AnalyticsParams.buildScreenParams("lista de emails"))
    }

    private fun readEmailExtra() {
        val email = intent.getStringExtra("EMAIL") ?: ""

        // Switches only for a non-blank email that differs from the current one; a missing extra
        // counts as blank.
        if (email.isNotBlank() && AccountManager.getCurrentEmail() != email) {
            AccountManager.switchAccount(email)
        }
    }

    private fun handleNotificationIntent() {
        if (!isNotificationIntent) return

        readEmailExtra()

        // While the app is opened from a notification, the window ignores touches. It stays that
        // way until onFolderSelected clears the flag, or until the folder load fails and
        // onFoldersLoadFailed clears it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Acts only in the notification flow. When a preview is present and the selected folder
     * matches the notification folder, that mail opens in ReadActivity. Either way the flow then
     * ends: the flag is cleared and touches come back, so later selections return early.
     */
    override fun onFolderSelected(folder: Folder) {
        if (!isNotificationIntent) return

        val parcelable = intent.getParcelableExtra<FolderParcelable>("FOLDER")
        val notificationFolder = parcelable?.folder

        val mailPreviewParcelable = intent.getParcelableExtra<MailPreviewParcelable>("MAIL_PREVIEW")

        if (mailPreviewParcelable != null && folder.folderName == notificationFolder?.folderName) {
            val intent = Intent(this, ReadActivity::class.java)
            intent.run {
                putExtra("mail_preview", mailPreviewParcelable)
                putExtra("array_mail_preview", arrayOf(mailPreviewParcelable))
                putExtra("folder", parcelable)
                putExtra("mode", SearchContactMode.DEFAULT)
            }
            startActivity(intent)
            AppMail.metrics.trackEvent(
                    Screen.NONE,
                    "abrir_notificacao",
                    ActionType.ACAO_USUARIO)
        }

        setNotificationIntent(false)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Pushes the folder being left so popFolder returns to it; updateHomeNavigation then sees a
     * non-empty stack and shows the back arrow.
     */
    override fun onSubfolderOpen(folder: Folder) {
        folderStack.add(currentFolder)
        updateHomeNavigation()
        openFolder(folder)
    }

    fun viewModelProvider(): ViewModelProvider {
        return ViewModelProvider(this)
    }

    /**
     * The delete item is coloured by a span over its whole title. Showing is skipped while the
     * activity is finishing or destroyed.
     */
    override fun onFolderEditRequested(view: View, folder: Folder) {
        val wrapper = ContextThemeWrapper(view.context, 2132082700)
        val popupMenu = PopupMenu(wrapper, view, GravityCompat.START)
        popupMenu.menuInflater.inflate(2131689481, popupMenu.menu)
        val deleteColor = getColorCompat(2131099717)
        val deleteItem = popupMenu.menu.findItem(R.id.delete_option)
        val deleteTitle = SpannableString(deleteItem.title)
        deleteTitle.setSpan(ForegroundColorSpan(deleteColor), 0, deleteTitle.length, 0)
        deleteItem.title = deleteTitle
        popupMenu.setOnMenuItemClickListener { item -> onFolderOptionSelected(item, folder) }
        if (!isFinishing && !isDestroyed) {
            popupMenu.show()
            AppMail.metrics.trackEvent(Screen.PASTAS, "editar_pasta")
        }
    }

    override fun showNewsletterDialog(dialog: DialogFragment) {
        dialog.show(supportFragmentManager, "newsletter")
        val action = if (dialog is WebFragment) "abrir_uol_flash" else "abrir_story_newsletter"
        AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, action, ActionType.ACAO_USUARIO)
    }

    /**
     * Landscape alone is not enough; isNotificationFlow must also be true.
     */
    override fun isLandscapeTwoPane(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && isNotificationFlow
    }

    /**
     * Shorter back chain used by the retry dialogs: selection, reading, subfolder, then the
     * calendar only if its view exists. When none apply it does nothing and never finishes the
     * activity.
     */
    fun navigateBack() {
        if (hasPendingItems()) {
            setSelectionMode(false, true)
        } else if (contentPresenter.hasMailAdapter() && !isLandscapeTwoPane()) {
            closeMailReading()
            updateAppBar()
            refreshToolbarPresenter()
        } else if (folderStack.isNotEmpty()) {
            popFolder()
        } else if (screenController.getCalendarFragment() != null) {
            if (screenController.getCalendarFragment()!!.isViewCreated()) {
                screenController.getCalendarFragment()!!.navigateBack()
            }
        }
    }

    /**
     * The pager is reset only after a folder has opened.
     */
    fun closeMailReading() {
        if (currentFolder != null) {
            contentPresenter.resetAdapter()
        }
    }

    fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }

    /**
     * Shared by create and rename. It takes an analytics tag for each step, the loading dialog's
     * message, a prefilled text and the action to run with the entered name.
     */
    private fun showEditTextDialog(
        analyticTag: String,
        analyticTagCancel: String,
        analyticTagConfirmed: String,
        progressMessage: String,
        title: String,
        text: String,
        confirmButton: String,
        function: (String) -> Unit
    ) {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setCancelable(false)
        alertDialog.setTitle(title)

        val view = LayoutInflater.from(this).inflate(2131558704, null)

        // Only rename passes a name; the cursor moves to its end.
        if (!text.isBlank()) {
            val et = view.findViewById<EditText>(R.id.text_input)
            et.setText(text)
            et.moveCursorToEnd()
        }

        alertDialog.setView(view)
        alertDialog.setNegativeButton(getString(2132017327)) { _: DialogInterface?, _: Int ->
            AppMail.metrics.trackEvent(
                    Screen.PASTAS,
                    analyticTagCancel)
        }
        // Reads the field from the shown dialog. A blank name does nothing; otherwise progress and
        // a loading dialog show before the request starts, and hideProgress closes both when the
        // request reports.
        alertDialog.setPositiveButton(confirmButton) { dialogInterface: DialogInterface?, _: Int ->
            val c = (dialogInterface as? AlertDialog)?.findViewById<EditText>(R.id.text_input)
            c?.clearComposingText()
            val s = c?.text?.toString()
            if (!s.isNullOrBlank()) {
                showProgress()
                showLoadingDialog(progressMessage)
                function.invoke(s)
                AppMail.metrics.trackEvent(
                        Screen.PASTAS,
                        analyticTagConfirmed)
            }
        }

        alertDialog.setCancelable(true)
        dialog = alertDialog.create()

        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The watcher toggles the confirm button as the text changes.
        view?.findViewById<EditText>(R.id.text_input)?.addTextChangedListener(FolderNameWatcher(dialog))

        if (!isFinishing && !isDestroyed) {
            dialog?.show()
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(getColorCompat(2131099718))
            dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(getColorCompat(2131099716))
            // Confirm starts disabled even when a name is prefilled, since setText ran before the
            // watcher was added. It turns on at the first edit that leaves non-blank text.
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = false
            AppMail.metrics.trackEvent(
                    Screen.PASTAS,
                    analyticTag)
        }
    }

    /**
     * Writes the extra, so isNotificationIntent returns the new value from now on.
     */
    fun setNotificationIntent(isNotification: Boolean) {
        intent.putExtra("IS_NOTIFICATION", isNotification)
    }

    /**
     * Always consumes the click; items other than rename and delete do nothing.
     */
    private fun onFolderOptionSelected(item: MenuItem, folder: Folder): Boolean {
        when (item.itemId) {
            R.id.rename_option -> {
                showEditTextDialog(
                    "renomear_pasta",
                    "renomear_pasta_cancelar",
                    "renomear_pasta_confirmar",
                    getString(2132017816),
                    getString(2132017818),
                    folder.displayName(),
                    getString(2132017817)
                ) {
                    onRenameFolderConfirmed(folder, it)
                }
            }
            R.id.delete_option -> {
                showAlertDialog(
                    title = getString(2132017495),
                    msg = getString(2132017369, folder.displayName()),
                    negativeText = getString(2132017327),
                    negativeAction = { onDeleteFolderCancelled() },
                    positiveText = getString(2132017493),
                    positiveAction = { onDeleteFolderConfirmed(folder) },
                    positiveColor = getColorCompat(2131099717)
                )

                AppMail.metrics.trackEvent(Screen.PASTAS, "apagar_pasta")
            }
        }
        return true
    }

    /**
     * The mail finished loading, so progress hides.
     */
    override fun onReadMail() {
        hideProgress()
    }

    /** The folder dialogs' progress is a loading dialog: it closes with the progress. */
    override fun hideProgress() {
        super.hideProgress()
        dismissLoading()
    }

    /**
     * Rename errors reuse the create error messages.
     */
    override fun onFolderRenameError(error: Error) {
        hideProgress()
        onFolderCreateError(error)

    }

    override fun onFolderRenameSuccess(previousFolderName: String, newFolderName: String) {
        hideProgress()
        // This handles the open folder being the renamed folder or one of its subfolders. With
        // previous "Work", new "Jobs" and current "Work.Old", the result is "Jobs.Old".
        currentFolder?.let {
            if (it.folderName == previousFolderName || it.folderName.startsWith("$previousFolderName.")) {
                var folderName = newFolderName

                if (it.folderName != previousFolderName) {
                    // replaceFirst hits the leading prefix, since the name starts with it:
                    // "Work.Old" becomes "Jobs.Old".
                    folderName = it.folderName.replaceFirst(previousFolderName, newFolderName)
                }
                // The drawer is updated while the folder still has its old name, which is passed
                // as the first argument.
                navigationPresenter.renameFolder(it.folderName, folderName)
                it.folderName = folderName
                showTitle(it.displayName())
            }
        }
        navigationPresenter.reloadFolders()
    }

    override fun onFolderDeleteError(error: Error) {
        hideProgress()
        onFolderCreateError(error)
    }

    /**
     * Deleting the open folder moves to the default folder through onFolderOpened, which also
     * clears subfolder history.
     */
    override fun onFolderDeleteSuccess(folderName: String) {
        hideProgress()
        if (folderName == currentFolder?.folderName) {
            navigationPresenter.getDefaultFolder()?.let { onFolderOpened(it) }
        }
        navigationPresenter.reloadFolders()
    }

    private fun createContentPresenter(): MailReadingPager =
        MailReadingPager(
            this,
            readingAdapter,
            binding.appBarBinding.includeContentBox.viewPager,
            SearchContactMode.DEFAULT,
            emptyList(),
            get<MailAlertManager>()
        ).also { it.registerBus() }

    /**
     * init runs once on creation; onDestroy calls release.
     */
    private fun createNavigationPresenter(): NavDrawerPresenter =
        NavDrawerPresenter(
            binding.navigationView,
            this,
            get<ProfileImageCache>()
        ).also { it.init() }

    private fun createDrawerToggle(): DrawerToggle =
        DrawerToggle(
            this,
            binding.navDrawer,
            binding.appBarBinding.boxToolbar,
            2132017180,
            2132017511,
            this
        )

    private fun createBoxToolbarController(): ToolbarModeController =
        ToolbarModeController(
            binding.appBarBinding.boxToolbar,
            binding.appBarBinding.readToolbar,
            binding.appBarBinding.toolbarDivider,
            this,
            this,
            binding.navDrawer
        )

    private fun openHelperActivity() {
        val intent = Intent(this, HelperActivity::class.java)
        startActivity(intent)
    }

    private fun showActiveCampaign() {
        runOnUiThread { runRatingPrompt() }
    }

    private fun runRatingPrompt() {
        showRatingPrompt()
    }

    /**
     * Nothing happens unless the alert is eligible. It shows only when the build callback
     * confirms, shouldShow agrees and the activity is alive; in every other callback outcome the
     * session counter goes up.
     */
    private fun showRatingPrompt() {
        val ratingAlert = RatingAlert(this)
        if (ratingAlert.isEligible()) {
            ratingAlert.build { confirmed ->
                if (confirmed && ratingAlert.shouldShow() && !isFinishing && !isDestroyed) {
                    ratingAlert.show()
                } else {
                    ratingAlert.incrementSessionCounter()
                }
            }
        }
    }

    /**
     * Does nothing when the drawer is already closed.
     */
    private fun closeDrawer() {
        val drawer = binding.navDrawer

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START, true)
        }
    }

    private fun onFolderMissingConfirmed() {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onConnectionRetry() {
        navigateBack()
    }

    /**
     * Both retry dialogs share the same text, and their confirm runs navigateBack.
     */
    private fun showConnectionRetryDialog() {
        showAlertDialog(
            getString(2132017416),
            getString(2132017417),
            positiveAction = {
                onConnectionRetry()
            }
        )
    }

    private fun onSyncRetry() {
        navigateBack()
    }

    private fun showSyncRetryDialog() {
        showAlertDialog(
            getString(2132017416),
            getString(2132017417),
            positiveAction = {
                onSyncRetry()
            }
        )
    }

    /**
     * Opens the popped folder; a null entry is dropped without opening anything. Once the stack is
     * empty the drawer icon returns.
     */
    private fun popFolder() {
        val folder = folderStack.pop()
        folder?.let { openFolder(it) }

        if (folderStack.isEmpty()) {
            showDrawerNavigation()
        }
    }

    private fun createFolder(folderName: String) {
        UOFolderCreateRequest(account, folderName, this).enqueue()
    }

    /**
     * The box screen moves the selected mails, then the list removes them.
     */
    private fun refreshAfterMove(folder: Folder) {
        val boxController = screenController.getBoxFragment()
        boxController?.moveSelectedTo(folder)
        boxFragment?.removeSelected()
    }

    /**
     * Runs only with a box screen: it empties the folder there, clears the list and resets the
     * pager. The analytics event is logged in every case.
     */
    private fun onEmptyConfirmed() {
        if (screenController.getBoxFragment() != null) {
            screenController.getBoxFragment()?.emptyFolder()
            boxFragment?.removeAllMails()
            contentPresenter.resetAdapter()
        }
        AppMail.metrics.trackEvent(
            Screen.LISTA_DE_EMAILS, "esvaziar_confirmacao_ok"
        )
    }

    private fun onEmptyCancelled() {
        AppMail.metrics.trackEvent(
            Screen.LISTA_DE_EMAILS, "esvaziar_confirmacao_cancelar"
        )
    }

    /**
     * The new full name is the folder's path plus the entered name, so the folder stays under its
     * parent.
     */
    private fun onRenameFolderConfirmed(folder: Folder, newName: String) {
        UOFolderRenameRequest(account, folder.folderName, folder.getPath() + newName, this).enqueue()
    }

    private fun onDeleteFolderConfirmed(folder: Folder) {
        UOFolderDeleteRequest(account, folder.folderName, this).enqueue()
        // The loading dialog closes in hideProgress when the request reports success or error.
        showLoadingDialog(getString(2132017496))
        AppMail.metrics.trackEvent(
            Screen.PASTAS, "apagar_pasta_confirmar"
        )
    }

    private fun onDeleteFolderCancelled() {
        AppMail.metrics.trackEvent(
            Screen.PASTAS, "apagar_pasta_cancelar"
        )
    }

    private fun onSelectAllClick(view: View) {
        // The click lands on the container, so the checkbox is flipped here by hand.
        val isChecked = !binding.appBarBinding.selectAllCheckbox.isChecked
        binding.appBarBinding.selectAllCheckbox.isChecked = isChecked
        val fragment = boxFragment
        if (fragment != null) toolbarPresenter.setSelectAllEnabled(fragment, isChecked)
    }

    /**
     * Leaves select-all mode and hands function to the presenter to run. Without a box screen
     * nothing runs.
     */
    private fun runWithLoginCheck(function: () -> Unit) {
        this.boxFragment?.let {
            toolbarPresenter.toggleSelectAll(false, it, this, function)
        }
    }

    private fun setupInsets() {
        val headerView = binding.appBarBinding.appBarContainer
        val drawerView = binding.navigationView
        val navView = binding.toolbarBinding.navigationView

        // Initial paddings and height are captured once, so each inset pass adds to this base
        // rather than to the last result. With a top padding of 8 and a status bar of 24, every
        // pass gives 32, not 56.
        val initialHeaderViewTop = headerView.paddingTop
        val initialDrawerViewTop = drawerView.paddingTop
        val initialHeightNavView = navView.layoutParams.height
        val initialPaddingNavViewBottom = navView.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(
                headerView,
                initialHeaderViewTop,
                drawerView,
                initialDrawerViewTop,
                navView,
                initialPaddingNavViewBottom,
                initialHeightNavView,
                v,
                insets
            )
        }
        // Requests a pass now so the padding applies on first layout.
        ViewCompat.requestApplyInsets(binding.root)
    }

    /**
     * Top paddings add the status bar height. The bottom bar adds the navigation bar to its bottom
     * padding and grows by that padding: height 150 with padding 0 and a bar of 48 gives padding
     * 48 and height 198. The insets are returned unconsumed, so child views still receive them.
     */
    private fun applyWindowInsets(
        headerView: FrameLayout,
        initialHeaderViewTop: Int,
        drawerView: NavigationView,
        initialDrawerViewTop: Int,
        navView: BottomNavigationView,
        initialPaddingNavViewBottom: Int,
        initialHeightNavView: Int,
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navigationBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        headerView.setPadding(
            headerView.paddingLeft,
            initialHeaderViewTop + statusBarInsets.top,
            headerView.paddingRight,
            headerView.paddingBottom
        )
        drawerView.setPadding(
            drawerView.paddingLeft,
            initialDrawerViewTop + statusBarInsets.top,
            drawerView.paddingRight,
            drawerView.paddingBottom
        )
        navView.setPadding(
            navView.paddingLeft,
            navView.paddingTop,
            navView.paddingRight,
            initialPaddingNavViewBottom + navigationBarInsets.bottom
        )
        val layoutParams = navView.layoutParams
        layoutParams.height = initialHeightNavView + navView.paddingBottom
        navView.layoutParams = layoutParams
        return windowInsets
    }

    companion object

    /**
     * Attached to the name field by showEditTextDialog; it holds no state besides the dialog
     * reference.
     */
    class FolderNameWatcher(dialog: AlertDialog?) : TextWatcher {

        /**
         * A weak reference does not keep the dialog reachable after it is gone; each get may then
         * return null and the update is skipped.
         */
        private val dialogRef = WeakReference(dialog)

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        // Enables the confirm button only while the name is not blank
        override fun afterTextChanged(s: Editable?) {
            val isEnabled = s?.toString()?.isNotBlank() == true
            dialogRef.get()?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = isEnabled
            val context = dialogRef.get()?.context

            if (context != null) {
                // The enabled and disabled colours are the two that showEditTextDialog first gave
                // the negative and positive buttons.
                val colorId = if (isEnabled) 2131099716 else 2131099718
                val textColor = ContextCompat.getColor(context, colorId)
                dialogRef.get()?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(textColor)
            }
        }
    }
}
