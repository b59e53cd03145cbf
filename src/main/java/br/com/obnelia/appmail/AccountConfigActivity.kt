/*
 * Shows the settings list for one account, which is read from the launching intent, and handles
 * that list's callbacks. onCreate reads the account, builds the items in a fixed order and
 * registers on EventBus. A cached UserInfo can later insert a quota row and a divider at positions
 * 2 and 3. Renaming opens a dialog that enqueues a sender-name request; its success or error
 * callback dismisses the loading dialog and then either updates the list or shows an alert.
 * Notification toggles, photo changes, logout and signature updates become push subscriptions,
 * EventBus posts, analytics events or row refreshes.
 */
package br.com.obnelia.appmail

import app.account.AccountManager
import app.adapter.AccountConfigAdapter
import app.mail.analytics.Screen
import app.mail.analytics.AnalyticsParams.Companion.buildScreenParams
import android.Manifest
import android.content.DialogInterface
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.WindowManager
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.ItemAccountConfig
import br.com.obnelia.appmail.requests.retrofit.UOMailSenderNameRequest
import br.com.obnelia.lib.filters.FilterListActivity
import app.cache2.CacheKey
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.ui.binding.ToolbarContainerBinding
import events.AccountChangedEvent
import events.AccountNameChangedEvent
import events.LogoutEvent
import events.PhotoRemovedEvent
import events.SignatureUpdateEvent
import org.greenrobot.eventbus.EventBus
import app.mail.log.AppLog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.mail.download.PushTokenManager
import app.mail.support.PermissionType
import app.mail.support.hasPermissions
import app.mail.support.PhotoPickerActivity
import app.calendar.util.moveCursorToEnd

/**
 * Activity for renderying account preferences and other options.
 * Account photo can be changed.
 * Display name can be changed by sending a request to the server.
 * Signature of the selected account can be updated.
 * A push notification subscription can be toogled.
 * Account can also be removed.
 */
class AccountConfigActivity : PhotoPickerActivity(), AccountConfigAdapter.AccountConfigListener, UOMailSenderNameRequest.Listener {

    companion object

    private lateinit var binding: ToolbarContainerBinding
    /**
     * Set in onCreate from the intent extra; any callback that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var account: Account

    /**
     * Registered as a field initializer, so it is in place before the activity starts, as
     * registerForActivityResult requires; the granted flag is passed to
     * onNotificationPermissionResult.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { onNotificationPermissionResult(it) }

    /**
     * Holds the rename dialog built in onAvatarClick; it is replaced each time the dialog is
     * opened.
     */
    private var dialog: AlertDialog? = null
    /**
     * Starts with an empty list that populateItems fills; this activity receives the list's click
     * and toggle callbacks.
     */
    private val adapter = AccountConfigAdapter(
        itemsAccountConfig = ArrayList(),
        listener = this
    )

    override fun onFilterClick() {
        startActivity(Intent(this, FilterListActivity::class.java))
    }

    override fun onPhotoCropped() {
        // Row 0 is the ACCOUNT item because populateItems adds it first and the quota rows are
        // inserted at index 2, so this redraws the avatar.
        adapter.notifyItemChanged(0)
        EventBus.getDefault().post(PhotoRemovedEvent(account.email))
    }

    override fun onPhotoDeleted() {
        adapter.notifyItemChanged(0)
        EventBus.getDefault().post(PhotoRemovedEvent(account.email))

        AppMail.metrics.trackEvent(
            screen = Screen.CONFIGURACAO_CONTA,
            action = "excluir_foto"
        )
    }

    override fun onNotificationToggled(enabled: Boolean) {
        if (enabled) {
            // The push subscription is made at once and does not depend on whether the permission
            // is later granted.
            PushTokenManager.getInstance().subscribe(account.email)

            val permissionType = PermissionType.POST_NOTIFICATION

            // Asks for permission only when this permission type lists any permissions and they
            // are not yet held.
            if (permissionType.permissions.isNotEmpty() && !hasPermissions(permissionType)) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }

            AppMail.metrics.trackEvent(
                screen = Screen.CONFIGURACAO_CONTA,
                action = "ativar_notificacoes"
            )

        } else {

            PushTokenManager.getInstance().unsubscribe(account.email)

            AppMail.metrics.trackEvent(
                screen = Screen.CONFIGURACAO_CONTA,
                action = "desativar_notificacoes"
            )
        }
    }

    override fun onSignatureClick() {
        val intent = Intent(this, SignatureActivity::class.java)
        // Uses the same "account" extra key that onCreate reads back with getSerializableExtra.
        intent.putExtra("account", account)
        startActivity(intent)
    }

    override fun onAccountSettingsClick() {
        // Opens the inherited photo options for this account's email.
        showPhotoOptions(account.email)
    }

    override fun onLogoutClick() {
        showAlertDialog(
            title = getString(R.string.logout_dialog_title),
            msg = getString(R.string.logout_dialog_text),
            positiveText = getString(R.string.logout_dialog_confirm),
            negativeText = getString(R.string.dialog_cancel),
            positiveAction = { removeAccount(this) },
            positiveColor = getColorCompat(R.color.colorAccent)
        )

        // Tracked when the dialog is shown, whether or not the user confirms; the account is
        // removed only from the positive button.
        AppMail.metrics.trackEvent(
            screen = Screen.CONFIGURACAO_CONTA,
            action = "sair_conta"
        )

    }

    override fun onAvatarClick() {

        val builder = AlertDialog.Builder(this)
        // Not cancelable, so the dialog closes only through its buttons, and each close records
        // one of the two rename events.
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.new_name))

        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rename, null)
        val input = dialogView.findViewById<EditText>(R.id.et_dialog_rename_text)
        input.setText(account.displayName)
        // Prefills the current name with the cursor at the end, so the user can edit it without
        // selecting text.
        input.moveCursorToEnd()
        builder.setView(dialogView)

        builder.setNegativeButton(getString(R.string.dialog_cancel)) { dialog, which ->
            onRenameCancel(dialog, which)
        }

        builder.setPositiveButton(getString(R.string.rename)) { dialog, which ->
            onRenameConfirm(this, dialog, which)
        }

        dialog = builder.create()
        // Resizes the window for the soft keyboard so the field and buttons stay visible while
        // typing.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Dialog cannot be shown when the activity is finishing or destroyed
        if (!isFinishing && !isDestroyed) {

            dialog?.show()

            // AlertDialog creates its buttons in show(), so getButton returns null before this
            // point and the colours must be set afterwards.
            dialog?.getButton(BUTTON_POSITIVE)?.setTextColor(getColorCompat(R.color.colorAccentText))
            dialog?.getButton(BUTTON_NEGATIVE)?.setTextColor(getColorCompat(R.color.colorAccentText))

            AppMail.metrics.trackEvent(
                screen = Screen.CONFIGURACAO_CONTA,
                action = "alterar_nome"
            )
        }
    }

    private fun onRenameCancel(di: DialogInterface, i: Int) {
        AppMail.metrics.trackEvent(
            screen = Screen.CONFIGURACAO_CONTA,
            action = "alterar_nome_cancelar"
        )
    }

    private fun onRenameConfirm(activity: AccountConfigActivity, di: DialogInterface, i: Int) {
        AppMail.metrics.trackEvent(
            screen = Screen.CONFIGURACAO_CONTA,
            action = "alterar_nome_confirmar"
        )

        // If the interface is not an AlertDialog or the field is not found, no request is sent and
        // no loading dialog appears.
        val dialog = di as? AlertDialog
        val input = dialog?.findViewById<EditText>(R.id.et_dialog_rename_text)
        // Drops any pending IME composing state before the text is read.
        input?.clearComposingText()
        input?.let {
            val displayName = it.text.toString()
            // The name is sent exactly as typed, including an empty string. The reply arrives in
            // onMailSenderNameSuccess or onMailSenderNameError because the activity is passed as
            // the listener.
            UOMailSenderNameRequest(activity.account.email, displayName, activity).enqueue()
            activity.showLoadingDialog(activity.getString(R.string.redefining_name))
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ToolbarContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Throws if the extra is missing, because the result is cast to the non-null Account type.
        account = intent.getSerializableExtra("account") as Account
        populateItems()

        // Registered after the list exists so that onSignatureUpdate always has items to search;
        // it is unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds ACCOUNT, DIVISOR, NOTIFICATION, SIGNATURE, the optional FILTER row, DIVISOR, LOGOUT
     * and DIVISOR. For example, without filters that is 7 rows, and NOTIFICATION sits at index 2
     * until addQuotaItem inserts rows in front of it.
     */
    private fun populateItems() {
        // Clear adapter
        adapter.itemsAccountConfig.clear()

        // Add account item
        adapter.itemsAccountConfig.add(ItemAccountConfig(account, ItemAccountConfig.Type.ACCOUNT))

        // Add divisor item
        adapter.itemsAccountConfig.add(ItemAccountConfig(ItemAccountConfig.Type.DIVISOR))

        // Add notification item
        adapter.itemsAccountConfig.add(ItemAccountConfig(account, ItemAccountConfig.Type.NOTIFICATION).apply {
            // Loads the stored notification flag for this email, so the toggle opens in its saved
            // state.
            notificationEnabled = account?.let { AccountManager.getNotificationEnabled(it.email) } ?: false
        })

        // Add signature item
        adapter.itemsAccountConfig.add(ItemAccountConfig(account, ItemAccountConfig.Type.SIGNATURE))

        // Add filter item, enabled only when the remote config holds a valid boolean for it
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var filtersEnabled: Boolean? = null
        // Checks that the exact key exists before reading it, so a missing key leaves
        // filtersEnabled null instead of reading a default value.
        if (remoteConfig.getKeysByPrefix("filters_enabled").contains("filters_enabled")) {
            val value = remoteConfig.getValue("filters_enabled")
            filtersEnabled = try {
                value.asBoolean()
            } catch (e: IllegalArgumentException) {
                AppLog.e("GET_CONFIG", "don't convert value -> boolean", e)
                null
            }
        }
        // Both null and false hide the FILTER row; only a true value shows it.
        if (filtersEnabled ?: false) {
            adapter.itemsAccountConfig.add(ItemAccountConfig(account, ItemAccountConfig.Type.FILTER).apply {
                // We received this value with default false
                highlighted = intent.getBooleanExtra("open_new_feature", false)
            })
        }

        // Add divisor item
        adapter.itemsAccountConfig.add(ItemAccountConfig(ItemAccountConfig.Type.DIVISOR))

        // Add logout item
        adapter.itemsAccountConfig.add(ItemAccountConfig(ItemAccountConfig.Type.LOGOUT))

        // Add divisor item
        adapter.itemsAccountConfig.add(ItemAccountConfig(ItemAccountConfig.Type.DIVISOR))

        // Set up the recycler view
        binding.content.recycler.layoutManager = LinearLayoutManager(this)
        // The adapter is attached after the list is complete, so the first layout already shows
        // every row without a separate notify.
        binding.content.recycler.adapter = adapter

        // Get storage usage
        AppMail.cacheDisk.getAsync(CacheKey.USER_INFO.buildKey(account.email), UserInfo::class.java) { userInfo ->
            addQuotaItem(this@AccountConfigActivity, userInfo as UserInfo?)
        }
    }

    /**
     * Adds rows only when a cached UserInfo exists with quotaTotal above 0. For example, an 8-row
     * list becomes 10 rows: the quota row is at 2, a divider at 3, and NOTIFICATION moves from 2
     * to 4. This is why the later lookups use indexOfFirst instead of fixed positions.
     */
    private fun addQuotaItem(activity: AccountConfigActivity, userInfo: UserInfo?) {
        if (userInfo != null && userInfo.quotaTotal > 0) {
            activity.adapter.itemsAccountConfig.add(2, ItemAccountConfig(userInfo.quotaUsed, userInfo.quotaTotal, userInfo.quotaIsEnding))
            activity.adapter.itemsAccountConfig.add(3, ItemAccountConfig(ItemAccountConfig.Type.DIVISOR))
            activity.adapter.notifyItemRangeInserted(2, 2)
        }
    }

    private fun removeAccount(activity: AccountConfigActivity) {
        // Read before the removal, so the check below can tell whether removing this account
        // changed the current account.
        val currentAccount = AccountManager.getCurrentEmail()
        AccountManager.removeAccount(activity.account.email)

        // While other accounts remain, the activity posts one event and closes. With none left, it
        // unregisters receivers and broadcasts an invalid session, and it does not call finish
        // here.
        if (AccountManager.hasAccounts()) {
            // If the current account was changed, even after removing the other account
            if (currentAccount != AccountManager.getCurrentEmail()) {
                EventBus.getDefault().post(AccountChangedEvent())
            } else {
                EventBus.getDefault().post(LogoutEvent())
            }
            activity.finish()
        } else {
            AppMail.unregisterReceivers()
            AppMail.sendInvalidSessionBroadcast()
        }
    }

    override fun onMailSenderNameSuccess(displayName: String) {
        dismissLoading()
        // The new name is saved in the account store, in this activity's account and in the
        // ACCOUNT row's account before that row is redrawn and other screens are told through
        // AccountNameChangedEvent.
        AccountManager.setUserName(account.email, displayName)
        account.displayName = displayName

        // Get account item
        val accountItem = adapter.itemsAccountConfig.firstOrNull { it.type == ItemAccountConfig.Type.ACCOUNT }
        accountItem?.account?.displayName = displayName

        // Get account index
        val accountIndex = adapter.itemsAccountConfig.indexOfFirst { it.type == ItemAccountConfig.Type.ACCOUNT }

        // Notify adapter if index is valid
        if (accountIndex >= 0)
            adapter.notifyItemChanged(accountIndex)

        EventBus.getDefault().post(AccountNameChangedEvent(account.email, displayName))
    }

    override fun onMailSenderNameError(error: Error) {
        dismissLoading()
        val title: String
        val message: String

        // Only "INVALID_SENDER" and "WITHOUT_CONNECTION" get their own messages; every other code,
        // including an unknown one, shows the generic connection failure alert.
        when (error.code) {
            "INVALID_SENDER" -> {
                title = getString(R.string.name_unavailable)
                message = getString(R.string.change_name)
                showAlertDialog(title, message)
            }
            "WITHOUT_CONNECTION" -> {
                title = getString(R.string.requesterror_title)
                message = getString(R.string.check_connection)
                showAlertDialog(title, message)
            }
            else -> {
                title = getString(R.string.connection_failure_title)
                message = getString(R.string.connection_failure)
                showAlertDialog(title, message)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The toolbar's up arrow closes this screen.
        android.R.id.home -> {
            finish()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from the signature screen or the filter list is
        // counted again as a view.
        AppMail.metrics.trackScreen(
            screen = Screen.CONFIGURACAO_CONTA,
            dimensionsMap = buildScreenParams("configuracao conta")
        )
    }

    private fun onNotificationPermissionResult(isGranted: Boolean) {}

    /**
     * MAIN_ORDERED delivers on the main thread and queues the call even when the event is posted
     * from the main thread, so the row refresh never runs during the poster's own work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSignatureUpdate(event: SignatureUpdateEvent) {
        // Get signature index
        val signatureIndex = adapter.itemsAccountConfig.indexOfFirst { it.type == ItemAccountConfig.Type.SIGNATURE }

        // Notify adapter if index is valid
        if (signatureIndex >= 0)
            // Only the signature row is redrawn; the list items themselves are not rebuilt.
            adapter.notifyItemChanged(signatureIndex)
    }
}
