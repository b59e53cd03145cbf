/*
 * Shows one email in a reading screen. It loads the message from a stored outgoing copy when a
 * local id is given, otherwise from the local mail store, and falls back to a network detail
 * request. It then fills the header, the recipient lists, an optional calendar-invite footer, the
 * attachment list and a WebView body. Loading and visibility are tracked separately in mailReady
 * and visibleToUser, and the mail is only marked read and its notification cleared once both hold
 * and no error dialog is waiting. Error dialogs and calendar actions blocked by a missing
 * permission are kept as pending lambdas and replayed later. EventBus events keep the star,
 * download and invoice state in step with other screens.
 */
package app.box.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.account.AccountManager
import app.calendar.util.UriOpener
import util.isSameDay
import app.invoice.pdf.InvoiceAttachmentRegistry
import app.invoice.pdf.InvoiceMailDetector
import app.invoice.pdf.InvoiceSummary
import app.mail.analytics.Screen
import app.mail.download.MailStore
import app.mail.download.PaymentSchedulerSettings
import app.mail.log.Logger
import app.mail.stories.ThemeManager
import app.mail.support.BaseActivity
import app.mail.support.CalendarPermissionException
import app.mail.support.CalendarSync
import app.mail.support.PermissionType
import app.mail.support.requestPermissions
import app.mail.support.requestPermissionsFragment
import app.mail.support.shouldShowRationaleFragment
import app.ui.binding.AttachmentsWebViewBinding
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.AttachmentPreviewActivity
import br.com.obnelia.appmail.ReadActivity
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.controllers.list.AttachmentListLayout
import br.com.obnelia.appmail.controllers.list.ReadPersonListLayout
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.database.Reference
import br.com.obnelia.appmail.database.SendType
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.CalendarEvent
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.helper.DateFormat
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.appmail.model.recyclerview.ItemAttachment
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailDetailRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import compose.webview.MailtoLinkClient
import compose.webview.MailtoUri
import events.DeleteMailsEvent
import events.DownloadBeginEvent
import events.DownloadFailEvent
import events.DownloadRemoveEvent
import events.DownloadSuccessEvent
import events.InvoiceInsertedEvent
import events.MailListReplaceEvent
import events.MailReadEvent
import events.MailReplacedInFolderEvent
import notification.NewMailNotification
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import app.mail.list.MailListDependency
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.LinkedHashSet
import java.util.Locale
import java.util.UUID

/**
 * Implements the callbacks for local store loads, network detail results, person and attachment
 * taps, WebView link events and asynchronous attachment item loading, so every one of those
 * sources reports back into this single object.
 */
class ReadMailFragment : Fragment(),
    UOMailDetailRequest.Listener,
    MailStore.MailLoadListener,
    MailStore.MailSendListener,
    ReadPersonListLayout.PersonListener,
    AttachmentListLayout.AttachmentListener,
    MailtoLinkClient.LinkListener,
    AttachmentItemLoader.OnItemsLoadedListener {

    /**
     * Whether the recipient details panel is open; flipped only by onToggleRecipients and reset in
     * onDestroy.
     */
    private var detailsExpanded = false
    /**
     * Whether the invite footer's details panel is open; flipped only by toggleEventDetails.
     */
    private var eventDetailsExpanded = false
    /**
     * Set only from setUserVisibleHint; error dialogs, marking as read and cancelling the
     * notification all wait for it to be true.
     */
    private var visibleToUser = false
    /**
     * True only when the message came from the local store rather than the network; markAsUnread
     * then does nothing, and markAsRead sends a READ request to the server.
     */
    private var loadedLocally = false
    /**
     * Becomes true once a message has been applied; openIfReady needs it together with
     * visibleToUser.
     */
    private var mailReady = false
    /**
     * The loaded message. It stays null until a load succeeds and is cleared in onDestroy, and
     * showMail returns early while it is null.
     */
    private var mail: Mail? = null

    /**
     * Parsed from the arguments on first access and then reused; it throws if the "folder"
     * argument is missing, because getFolderFromArguments uses a non-null assertion.
     */
    private val folderLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { this.getFolderFromArguments() }
    /**
     * Holds -1 when no "local_id" argument exists, which hasLocalId treats as "not an outgoing
     * copy".
     */
    private val localIdLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { this.readLocalId() }
    /**
     * Koin-injected dependency, resolved on the first getMailSendQueue call; the calendar reply
     * path uses it to queue a stored outgoing message.
     */
    private val mailSendQueueLazy = inject<MailListDependency>()

    /**
     * Holds the last calendar action that failed with CalendarPermissionException, so it can be
     * replayed after the permission is granted. Only one is kept, and a newer failure replaces it.
     */
    private var pendingPermissionAction: (() -> Unit)? = null
    /**
     * Holds the error dialog to show once the page becomes visible; runPendingDialogAction and the
     * dialog functions clear it after showing.
     */
    private var pendingDialogAction: (() -> Unit)? = null

    /**
     * Assigned in onCreateView; any access before that, or after the view is gone, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: AttachmentsWebViewBinding

    /**
     * Loading starts before any view exists. Both load callbacks reach showMail only through
     * postShowMail, which runs the view work in a later main-thread message.
     */
    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState).also {
        val mailStore = MailStore.instance
        // A local id means the message is an outgoing copy stored for sending, so it is read from
        // the send store; its answer comes back through onMailSendLoaded.
        if (this.hasLocalId()) {
            mailStore.loadMailSend(this, this.getLocalId())
        } else {
            // Otherwise the message is looked up by current account, folder name and preview uid;
            // a miss reaches onMailLoaded with null, which then asks the server.
            mailStore.loadMail(this, AccountManager.getCurrentEmail(), this.getFolder().folderName, this.getMailPreview().uid)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration here is paired with unregister in onDetach, so the @Subscribe methods below
        // only receive events while the fragment is attached.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        configView: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated without a parent, so its root is not attached here; the returned
        // root is what the fragment manager places in the container.
        binding = AttachmentsWebViewBinding.inflate(this.getLayoutInflater())

        // The body stays hidden behind the spinner until showMail swaps the two once a message is
        // available.
        binding.scrollView.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE

        binding.root.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Draws the activity edge to edge, so the window no longer pads for system bars; the
        // insets listener below supplies the bottom padding instead.
        WindowCompat.setDecorFitsSystemWindows(this.requireActivity().window, false)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyWindowInsets(view, insets)
        }

        return binding.root
    }

    /**
     * Pads only the bottom, by the system bar inset; for example a 48 px navigation bar gives
     * padding (0, 0, 0, 48). The insets are returned unconsumed, so child views still receive
     * them.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(0, 0, 0, navigationInsets.bottom)
        return insets
    }

    /**
     * Builds the whole reading UI from this.mail and silently does nothing while it is null. It is
     * reached through postShowMail, so it runs on the main thread.
     */
    private fun showMail() {
        val mail = this.mail ?: return
        // Parses the folder from the arguments again here instead of going through folderLazy.
        val folder = this.getFolderFromArguments()

        binding.scrollView.visibility = View.VISIBLE
        binding.progress.visibility = View.GONE

        binding.includedHeader.subject.text = mail.displaySubject
        binding.includedHeader.senderName.text = mail.sender.displayName
        binding.includedHeader.senderInitial.text = mail.sender.firstChar
        binding.includedHeader.senderAvatar.setColorFilter(mail.sender.color)
        binding.includedHeader.date.text = mail.fullDate

        // The star reflects the preview's starred flag, not the loaded Mail; applyLoadedMail
        // copies that flag onto the Mail first.
        this.updateStarIcon()
        binding.includedHeader.starButton.setOnClickListener { this.onStarClick(it) }
        // In the outbox the star is INVISIBLE rather than GONE, so it keeps its space in the
        // header row.
        binding.includedHeader.starButton.visibility = if (folder.isOutbox()) View.INVISIBLE else View.VISIBLE
        binding.includedHeader.priorityIcon.visibility = if (mail.hasPriority) View.VISIBLE else View.GONE
        // The sender list is replaced with a one-item list, while the to, cc and bcc lists below
        // are appended to with addAll.
        binding.includedHeader.senderPersons.persons = mutableListOf(mail.sender)
        binding.includedHeader.senderPersons.setListener(this)
        binding.includedHeader.senderPersons.refreshAll()

        // An empty recipient list hides only its label. The same pattern repeats for cc and bcc.
        if (mail.to.isNotEmpty()) {
            binding.includedHeader.toPersons.persons.addAll(mail.to)
            binding.includedHeader.toPersons.setListener(this)
            binding.includedHeader.toPersons.refreshAll()
        } else {
            binding.includedHeader.toLabel.visibility = View.GONE
        }

        if (mail.cc.isNotEmpty()) {
            binding.includedHeader.ccPersons.persons.addAll(mail.cc)
            binding.includedHeader.ccPersons.setListener(this)
            binding.includedHeader.ccPersons.refreshAll()
        } else {
            binding.includedHeader.ccLabel.visibility = View.GONE
        }

        if (mail.bcc.isNotEmpty()) {
            binding.includedHeader.bccPersons.persons.addAll(mail.bcc)
            binding.includedHeader.bccPersons.setListener(this)
            binding.includedHeader.bccPersons.refreshAll()
        } else {
            binding.includedHeader.bccLabel.visibility = View.GONE
        }

        binding.includedHeader.detailsToggle.setOnClickListener { this.onToggleRecipients(it) }
        // Recipient details start collapsed, with the same toggle text that onToggleRecipients
        // sets when collapsing.
        binding.includedHeader.detailsContainer.visibility = View.GONE
        binding.includedHeader.detailsToggle.setText(2132017907)

        // The invite footer starts hidden; only a REQUEST invite in showCalendarEvent makes it
        // visible again.
        binding.includedFooter.container.visibility = View.GONE
        // Items are cleared before the loader runs, because onItemsLoaded only adds rows.
        binding.attachmentList.itemsAttachment.clear()
        binding.attachmentList.setListener(this)
        binding.attachmentList.setOutbox(folder.isOutbox())

        mail.calendar?.let { this.showCalendarEvent(it) }

        // The loader gets the folder, the message and this listener; its result arrives in
        // onItemsLoaded, which fills attachmentIds and the list.
        AttachmentItemLoader(folder, mail, this).execute(mail.attachments)

        // The body stays invisible under the overlay until onPageReady reveals it.
        binding.webView.visibility = View.INVISIBLE
        binding.progressOverlay.visibility = View.VISIBLE
        // The link client is given this fragment as its listener, so link taps reach onLinkClicked
        // and the page-ready callback reaches onPageReady.
        binding.webView.webViewClient = MailtoLinkClient(this, MailtoUri())

        // run() executes the body on the calling thread
        Thread { this.loadMailBody(mail) }.run()

        // Registering here makes a long press on the WebView call onCreateContextMenu below.
        this.registerForContextMenu(binding.webView)
    }

    /**
     * Handles an invite by its method. REPLY shows nothing. CANCEL removes the event from the
     * device calendar with no view, so a permission failure stores a replay that does nothing.
     * REQUEST fills the footer with the event and the answer buttons.
     */
    private fun showCalendarEvent(calendarEvent: CalendarEvent) {
        when (calendarEvent.method) {
            CalendarEvent.MethodType.REPLY -> {}
            CalendarEvent.MethodType.CANCEL -> this.deleteCalendarEvent(calendarEvent, null)
            CalendarEvent.MethodType.REQUEST -> {
                binding.includedFooter.container.visibility = View.VISIBLE

                // All formatters use the pt-BR locale, so month and weekday names come out in
                // Portuguese.
                val monthFormatter = SimpleDateFormat("MMMM", Locale("pt", "BR"))
                val dayFormatter = SimpleDateFormat("d", Locale("pt", "BR"))
                val startDay = GregorianCalendar()
                startDay.timeInMillis = calendarEvent.getStartTime()
                val today = GregorianCalendar()
                val endDay = GregorianCalendar()
                endDay.timeInMillis = calendarEvent.getEndTime()
                val startTimeFormatter: SimpleDateFormat

                binding.includedFooter.titleText.text = calendarEvent.summary
                binding.includedFooter.subtitleText.text = calendarEvent.location
                // The footer's name and email fields are reused to show the start day number and
                // the month name, for example "5" over "março".
                binding.includedFooter.nameText.text = dayFormatter.format(calendarEvent.getStartTime())
                binding.includedFooter.emailText.text = monthFormatter.format(calendarEvent.getStartTime())

                // For an event from 14:00 to 15:30 on a single day, the line reads "hoje, 14:00 -
                // 15:30" when the start is today, or "sexta-feira, 14:00 - 15:30" for another day.
                if (isSameDay(startDay, endDay)) {
                    val hoursFormatter = SimpleDateFormat("HH:mm", Locale("pt", "BR"))
                    startTimeFormatter = SimpleDateFormat("EEEE", Locale("pt", "BR"))
                    var day = "hoje"

                    if (!isSameDay(startDay, today)) {
                        day = startTimeFormatter.format(calendarEvent.getStartTime())
                    }

                    binding.includedFooter.dateText.text = day + ", " + hoursFormatter.format(calendarEvent.getStartTime()) + " - " + hoursFormatter.format(calendarEvent.getEndTime())
                } else {
                    startTimeFormatter = SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale("pt", "BR"))
                    binding.includedFooter.dateText.text = startTimeFormatter.format(calendarEvent.getStartTime()) + "\n" + startTimeFormatter.format(calendarEvent.getEndTime())
                }

                binding.includedFooter.footerText.setOnClickListener { this.toggleEventDetails(it) }
                binding.includedFooter.footerText.setText(this.getString(2132017906))
                // Attendee details start collapsed; toggleEventDetails flips them and swaps the
                // footer text.
                binding.includedFooter.footerLayout.visibility = View.GONE

                // Attendees become Person objects built from their email only.
                for (person in calendarEvent.attendees) {
                    binding.includedFooter.personList.persons.add(Person(person.email))
                }

                binding.includedFooter.personList.setListener(this)
                binding.includedFooter.personList.refreshAll()

                val mail = this.mail
                // The invite file is matched by the exact names invite.ics or meeting.ics. With no
                // match it is null, and sendCalendarAnswer then logs and sends nothing.
                val calendarAttachment = mail?.attachments?.firstOrNull {
                    it.filename in listOf("invite.ics", "meeting.ics")
                }

                binding.includedFooter.firstButton.setOnClickListener { onClickAccept(calendarEvent, calendarAttachment, it) }
                binding.includedFooter.secondButton.setOnClickListener { onClickTentative(calendarEvent, calendarAttachment, it) }
                binding.includedFooter.thirdButton.setOnClickListener { onClickDecline(calendarEvent, calendarAttachment, it) }
            }
        }
    }

    /**
     * Loads the HTML body, with a viewport meta tag added, as the given MIME type, then registers
     * possible invoice attachments. The Thread in showMail calls it directly, so both steps run on
     * the main thread.
     */
    private fun loadMailBody(mail: Mail) {
        binding.webView.loadHtmlData(mail.getBodyWithMetaViewport(), mail.mimeType)
        this.cacheAttachments(mail)
    }

    /**
     * Removes the event from the device calendar and queues a "Recusado" reply. The tapped button
     * is disabled and the other two enabled, so exactly one answer button stays disabled; the
     * accept and tentative handlers follow the same pattern.
     */
    private fun onClickDecline(calendarEvent: CalendarEvent, calendarAttachment: Attachment?, view: View) {
        this.deleteCalendarEvent(calendarEvent, view)
        this.sendCalendarAnswer(AccountManager.getAccount(), this.getMailPreview(), CalendarEvent.Answer.DECLINED, this.getFolder(), calendarAttachment)

        // Returns null when the hosting activity is not a BaseActivity, and then the toast is
        // skipped.
        val dialogAction = getDialogHost()
        dialogAction?.showToast("Respondendo \"Recusado\".")

        AppMail.metrics.trackEvent(Screen.LEITURA, "recusar_evento")

        view.isEnabled = false
        binding.includedFooter.firstButton.isEnabled = true
        binding.includedFooter.secondButton.isEnabled = true
    }

    /**
     * Does nothing without a context. Without calendar permission it requests it and stores a
     * replay that clicks the given view again. Replaying runs the full click handler, including
     * queuing the reply once more.
     */
    private fun deleteCalendarEvent(calendarEvent: CalendarEvent, view: View?) {
        this.context?.let {
            try {
                CalendarSync.instance.removeEvent(it, calendarEvent, AccountManager.getCurrentEmail())
            } catch (exception: CalendarPermissionException) {
                requestPermissionsFragment(PermissionType.READ_WRITE_CALENDAR)

                pendingPermissionAction = {
                    if (view != null) {
                        view.performClick()
                    }
                }
            }
        }
    }

    /**
     * Syncs the event with answer=false and queues a "Talvez" reply; onClickAccept differs only in
     * passing true.
     */
    private fun onClickTentative(calendarEvent: CalendarEvent, calendarAttachment: Attachment?, view: View) {
        this.updateCalendarAnswer(calendarEvent, false, view)
        this.sendCalendarAnswer(AccountManager.getAccount(), this.getMailPreview(), CalendarEvent.Answer.TENTATIVE, this.getFolder(), calendarAttachment)

        val dialogAction = getDialogHost()
        dialogAction?.showToast("Respondendo \"Talvez\".")

        AppMail.metrics.trackEvent(Screen.LEITURA, "talvez_evento")

        view.isEnabled = false
        binding.includedFooter.firstButton.isEnabled = true
        binding.includedFooter.thirdButton.isEnabled = true
    }

    /**
     * Writes the event to the device calendar with the boolean answer: true from accept, false
     * from tentative. A permission failure requests the permission and stores a click replay on
     * the same view.
     */
    private fun updateCalendarAnswer(calendarEvent: CalendarEvent, answer: Boolean, view: View) {
        this.context?.let {
            try {
                CalendarSync.instance.syncEvent(it, calendarEvent, AccountManager.getCurrentEmail(), answer)
            } catch (exception: CalendarPermissionException) {
                requestPermissionsFragment(PermissionType.READ_WRITE_CALENDAR)

                pendingPermissionAction = {
                    this.clickView(view)
                }
            }
        }
    }

    /**
     * The footer text shows one string while expanded and another while collapsed, matching the
     * initial text set in showCalendarEvent.
     */
    private fun toggleEventDetails(view: View?) {
        this.eventDetailsExpanded = !this.eventDetailsExpanded
        binding.includedFooter.footerLayout.visibility = if (this.eventDetailsExpanded) {
            binding.includedFooter.footerText.setText(this.getString(2132017781))
            View.VISIBLE
        } else {
            binding.includedFooter.footerText.setText(this.getString(2132017906))
            View.GONE
        }
    }

    private fun onClickAccept(calendarEvent: CalendarEvent, calendarAttachment: Attachment?, view: View) {
        this.updateCalendarAnswer(calendarEvent, true, view)
        this.sendCalendarAnswer(AccountManager.getAccount(), this.getMailPreview(), CalendarEvent.Answer.ACCEPTED, this.getFolder(), calendarAttachment)

        val dialogAction = getDialogHost()
        dialogAction?.showToast("Respondendo \"Aceito\".")

        AppMail.metrics.trackEvent(Screen.LEITURA, "aceitar_evento")

        view.isEnabled = false
        binding.includedFooter.secondButton.isEnabled = true
        binding.includedFooter.thirdButton.isEnabled = true
    }

    /**
     * Algorithmic darkening is set to the opposite of enabled, and only on WebViews that report
     * the ALGORITHMIC_DARKENING feature; the compat setter throws on WebViews that lack it.
     */
    fun setDarkModeEnabled(enabled: Boolean) {
        binding.webView.setForceDarkMode(enabled)

        if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
            val mode = binding.webView.settings
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(mode, !enabled)
        }
    }

    /**
     * Called once the page is ready. It removes the overlay and applies dark mode from the current
     * theme before showing the body, so the page appears already themed.
     */
    override fun onPageReady() {
        binding.progressOverlay.visibility = View.GONE
        binding.webView.setForceDarkMode(ThemeManager().isNightModeActive)
        binding.webView.visibility = View.VISIBLE
    }

    override fun onPersonSelected(item: Person) = this.onMailtoSent(item)

    /**
     * The new state is the inverse of the preview's current flag. For unstarring, the hide
     * animation starts before the icon becomes GONE. updateStarred then stores the change and
     * sends it to the server.
     */
    private fun onStarClick(view: View?) {
        val isNowStarred = !this.getMailPreview().starred

        if (isNowStarred) {
            binding.includedHeader.starIcon.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(this.context, br.com.obnelia.appmail.R.anim.star_show)
            binding.includedHeader.starIcon.startAnimation(animation)
        } else {
            val animation = AnimationUtils.loadAnimation(this.context, br.com.obnelia.appmail.R.anim.star_hide)
            binding.includedHeader.starIcon.startAnimation(animation)
            binding.includedHeader.starIcon.visibility = View.GONE
        }

        this.updateStarred(isNowStarred)
    }

    private fun updateStarIcon() {
        val mailStarred = this.getMailPreview().starred
        binding.includedHeader.starIcon.visibility = if (mailStarred) View.VISIBLE else View.GONE
    }

    /**
     * Flips detailsExpanded and returns the visibility to apply, setting the matching toggle text
     * as a side effect.
     */
    private fun onToggleRecipients(view: View?) {
        this.detailsExpanded = !this.detailsExpanded
        binding.includedHeader.detailsContainer.visibility = if (this.detailsExpanded) {
            binding.includedHeader.detailsToggle.setText(2132017780)
            View.VISIBLE
        } else {
            binding.includedHeader.detailsToggle.setText(2132017907)
            View.GONE
        }
    }

    /**
     * A null URI or a missing activity leaves the click unhandled; otherwise UriOpener opens it.
     */
    override fun onLinkClicked(mailtoUri: Uri?) {
        this.activity?.let {
            UriOpener.open(it, mailtoUri ?: return@let)
        }
    }

    /**
     * Runs the calendar insert at once. On CalendarPermissionException the same lambda is kept for
     * runPendingPermissionAction after the grant, and any other exception is only logged.
     */
    override fun onInvoiceClick(invoice: AttachmentInvoice) {
        AppMail.metrics.trackEvent(Screen.LEITURA, "agendar_pagamento")
        val context = this.context ?: return
        val action: () -> Unit = { this.addInvoiceToCalendar(context, invoice) }
        try {
            action.invoke()
        } catch (exception: CalendarPermissionException) {
            requestPermissionsFragment(PermissionType.READ_WRITE_CALENDAR)

            pendingPermissionAction = action
        } catch (throwable: Exception) {
            Logger.error("pressAddToCalender", "Error to scheduler invoice", throwable)
        }
    }

    /**
     * A positive openedTime is used as the new event id. For example, id 57 marks the invoice
     * answered, saves its barcode row, refreshes its list row and opens event 57. An id of 0 shows
     * an error alert instead.
     */
    private fun addInvoiceToCalendar(context: Context, attachmentInvoice: AttachmentInvoice) {
        val invoiceSummary = CalendarSync.instance.addInvoiceEvent(context, attachmentInvoice, this.getMailPreview(), AccountManager.getCurrentEmail())

        if (invoiceSummary.openedTime > 0L) {
            attachmentInvoice.setAnswered(true)

            AppMail.db.attachmentBarcodeDao().update(attachmentInvoice.attachmentBarcode)

            Logger.debug("pressAddToCalender", "Event added with id [" + invoiceSummary.openedTime + "]")
            this.updateAttachmentInvoice(attachmentInvoice)

            this.openCalendarEvent(invoiceSummary)
        } else {
            val dialogAction = getDialogHost()
            dialogAction?.showAlertDialog(this.getString(2132017448), this.getString(2132017418))
        }
    }

    private fun openCalendarEvent(invoiceSummary: InvoiceSummary) {
        val context = this.context ?: return
        // Builds the event content URI by appending the id, for example .../events/57. A missing
        // viewer activity is only logged.
        val uri = ContentUris
            .withAppendedId(CalendarContract.Events.CONTENT_URI, invoiceSummary.openedTime)
        val intent = Intent("android.intent.action.VIEW", uri)

        try {
            context.startActivity(intent)
        } catch (exception: Exception) {
            Logger.warn("openToEditCalendar", "Cant open the calendar to edit event of id[" + invoiceSummary.openedTime + "]")
        }
    }

    /**
     * Maps the error code to a dialog and keeps it pending. It is shown now only if the page is
     * visible; otherwise openIfReady shows it when the page becomes visible.
     */
    override fun onMailDetailError(error: Error) {
        val pendingAction: () -> Unit = when (error.code) {
            "WITHOUT_CONNECTION" -> ::showNoConnectionDialog
            "MESSAGE_NOT_FOUND" -> ::showNotFoundDialog
            else -> ::showGenericErrorDialog
        }

        pendingDialogAction = pendingAction

        if (visibleToUser) {
            this.runPendingDialogAction()
        }
    }

    /**
     * Each error dialog clears pendingDialogAction itself; runPendingDialogAction clears it again
     * after invoking.
     */
    private fun showNoConnectionDialog() {
        getDialogHost()?.showAlertDialog(
            getString(2132017841),
            getString(2132017840),
            positiveAction = { retryLoadingMail() }
        )
        pendingDialogAction = null
    }

    /**
     * Calls closeReader(false), which closes the screen and posts only the DeleteMailsEvent.
     */
    private fun retryLoadingMail() {
        closeReader(false)
    }

    /**
     * Not-found uses closeReader(true), which also posts a MailReadEvent.
     */
    private fun showNotFoundDialog() {
        getDialogHost()?.showAlertDialog(
            getString(2132017406),
            getString(2132017405),
            positiveAction = { closeReaderOnNotFound() }
        )
        pendingDialogAction = null
    }

    private fun closeReaderOnNotFound() {
        closeReader(true)
    }

    private fun showGenericErrorDialog() {
        getDialogHost()?.showAlertDialog(
            getString(2132017448),
            getString(2132017447),
            positiveAction = { closeReaderOnError() }
        )
        pendingDialogAction = null
    }

    private fun closeReaderOnError() {
        closeReader(false)
    }

    /**
     * Shown when the body is longer than Mail.MAX_BODY_LENGTH; confirming closes the reader and
     * then marks the mail read.
     */
    private fun showContentErrorDialog() {
        getDialogHost()?.showAlertDialog(
            "Erro",
            "Não foi possível exibir o conteúdo do e-mail.",
            positiveAction = { closeReaderAndMarkRead() }
        )
    }

    private fun closeReaderAndMarkRead() {
        closeReader(false)
        this.markAsRead()
    }

    /**
     * Checks only the first calendar permission's entry in the result arrays. For example,
     * permissions [read, write] with grants [GRANTED, DENIED] replays the pending action. A denial
     * with no rationale offers the app settings. Without a BaseActivity host it returns before
     * replaying anything.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val dialogAction = getDialogHost() ?: return

        if (requestCode == PermissionType.READ_WRITE_CALENDAR.requestCode) {
            val attachPermission = PermissionType.READ_WRITE_CALENDAR.permissions.first()
            val attachIndex = permissions.indexOf(attachPermission)

            if (attachIndex >= 0 && grantResults[attachIndex] == PackageManager.PERMISSION_GRANTED) {
                this.runPendingPermissionAction()
            }

            if (attachIndex >= 0 && grantResults[attachIndex] == PackageManager.PERMISSION_DENIED) {
                if (!shouldShowRationaleFragment(PermissionType.READ_WRITE_CALENDAR)) {
                    dialogAction.showAlertDialog(
                        "Permissão",
                        "Por favor, conceda permissão para acessar o calendário para adicionar eventos.",
                        "Cancelar",
                        positiveAction = { this.dismissPermissionDialog(dialogAction) }
                    )
                }
            }
        }
    }

    /**
     * Opens the app's system settings page so the user can grant the calendar permission there.
     */
    private fun dismissPermissionDialog(dialogAction: BaseActivity) {
        dialogAction.openAppSettings()
    }

    /**
     * Opens the compose screen in NEW mode with the tapped person passed as the "person" extra.
     */
    override fun onMailtoSent(item: Person) {
        val intent = Intent(this.context, WriteActivity::class.java)

        intent.putExtra("person", item)
        intent.putExtra("type", WriteActivity.ComposeMode.NEW)

        this.startActivity(intent)

        AppMail.metrics.trackEvent(Screen.LEITURA, "escrever_para_contato")
    }

    /**
     * Builds a menu only for a long press on a link with a non-null URL. It shows that URL as the
     * header, with copy (id 1) and share (id 2) items.
     */
    override fun onCreateContextMenu(contextMenu: ContextMenu, view: View, contextMenuInfo: ContextMenu.ContextMenuInfo?) {
        val hitTestResult = binding.webView.hitTestResult

        if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            val link = hitTestResult.extra ?: return
            contextMenu.setHeaderTitle(link)

            val copyMenuItem = contextMenu.add(0, 1, 0, "Copiar URL")
            copyMenuItem?.setOnMenuItemClickListener { item -> this.onCopyLinkClick(link, item) }

            val shareMenuItem = contextMenu.add(0, 2, 0, "Compartilhar link")
            shareMenuItem?.setOnMenuItemClickListener { item -> this.onShareLinkClick(link, item) }
        }
    }

    /**
     * Returning true marks the menu click as handled.
     */
    private fun onCopyLinkClick(link: String, menuItem: MenuItem?): Boolean {
        this.copyToClipboard(link)
        return true
    }

    /**
     * Cancels requests tied to this listener and stops the page. It then resets state so late
     * callbacks find no mail, no pending lambdas and no attachment ids to match.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.cancelRequests()
        binding.webView.stopLoading()
        this.pendingDialogAction = null
        this.visibleToUser = false
        this.mailReady = false
        this.mail = null
        this.detailsExpanded = false
        this.pendingPermissionAction = null
        this.attachmentIds.clear()
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A store hit is applied as a local load. A miss starts the network detail request, whose
     * result arrives in onMailDetailSuccess or onMailDetailError.
     */
    override fun onMailLoaded(mail: Mail?) {
        if (mail != null) {
            this.loadedLocally = true
            this.applyLoadedMail(mail)
        } else {
            UOMailDetailRequest(AccountManager.getCurrentEmail(), this.getFolder(), this.getMailPreview(), this).enqueue()
        }
    }

    /**
     * Copies the star flag from the preview, schedules showMail, then marks the mail ready and
     * tries openIfReady, which also needs the page to be visible.
     */
    private fun applyLoadedMail(mail: Mail) {
        mail.starred = this.getMailPreview().starred
        this.mail = mail

        this.postShowMail()

        this.mailReady = true
        this.openIfReady()
    }

    /**
     * Replaces the stored body with the send record's concatenated body. A null record leaves the
     * spinner showing. Unlike applyLoadedMail, openIfReady is not called here.
     */
    override fun onMailSendLoaded(send: MailSend?) {
        if (send != null) {
            val mail = send.mail
            this.mail = mail
            if (mail != null) {
                mail.body = send.concatenatedBody
            }
            this.mailReady = true
            this.postShowMail()
        }
    }

    /**
     * markAsUnread runs first, while loadedLocally is still false. An oversized body is neither
     * stored nor shown and queues the content error dialog; otherwise the mail is cached in the
     * store and then applied.
     */
    override fun onMailDetailSuccess(email: String, folder: Folder, mail: Mail) {
        this.markAsUnread()

        if (mail.body.length > Mail.MAX_BODY_LENGTH) {
            pendingDialogAction = { showContentErrorDialog() }
            if (visibleToUser) {
                runPendingDialogAction()
            }
        } else {
            MailStore.instance.addMail(email, folder.folderName, mail)
            this.applyLoadedMail(mail)
        }
    }

    private fun onShareLinkClick(link: String, menuItem: MenuItem?): Boolean {
        this.shareLink(link)
        return true
    }

    private fun shareLink(link: String) {
        try {
            // Sends the link as plain text through a system chooser; a failure to start it is only
            // logged.
            val shareIntent = Intent("android.intent.action.SEND")
            shareIntent.type = "text/plain"
            shareIntent.putExtra("android.intent.extra.TEXT", link)

            val chooser = Intent.createChooser(shareIntent, "Compartilhar via")
            this.startActivity(chooser)
        } catch (exception: Exception) {
            Logger.error("SHARED_LINK", "Not found activity", exception)
        }
    }

    /**
     * Passes the attachment, its generated id, the folder name and the uid, with only_preview
     * false, to the preview screen.
     */
    override fun onAttachmentClick(attachment: Attachment) {
        AppMail.metrics.trackEvent(Screen.LEITURA, "selecionar_anexo")

        val fullScreen = Intent(this.context, AttachmentPreviewActivity::class.java)

        fullScreen.putExtra("attachment_id", attachment.generateId(this.getFolder(), this.getMailPreview()))
        fullScreen.putExtra("attachment", attachment)
        fullScreen.putExtra("folder", this.getFolder().folderName)
        fullScreen.putExtra("uid", this.getMailPreview().uid)
        fullScreen.putExtra("only_preview", false)

        this.startActivity(fullScreen)
    }

    fun cancelRequests() {
        UORequisitionCollection.instance.cancel(this)
    }

    /**
     * Defaults to -1 both when the arguments are missing and when the key is absent.
     */
    private fun readLocalId(): Long {
        return this.getArguments()?.getLong("local_id", -1L) ?: -1L
    }

    private fun hasLocalId() = this.getLocalId() != -1L

    /**
     * Only a ReadActivity host is closed. The DeleteMailsEvent for this preview is always posted,
     * and the MailReadEvent only when sendDeleteEvents is true.
     */
    private fun closeReader(sendDeleteEvents: Boolean) {
        val dialogAction = getDialogHost()
        if (dialogAction is ReadActivity) {
            dialogAction.closeScreen()
        }

        EventBus.getDefault().post(DeleteMailsEvent(listOf(this.getMailPreview())))

        if (sendDeleteEvents) {
            EventBus.getDefault().post(MailReadEvent(this.getMailPreview(), this.getFolder()))
        }
    }

    private fun markAsUnread() {
        // Sends UNREAD only when all four hold: the page is not visible, the preview is unread,
        // the mail came from the network, and it is not an outgoing copy.
        if (!this.visibleToUser && !this.getMailPreview().read && !this.loadedLocally && !this.hasLocalId()) {
            val actionRequest = UOMailActionRequest(this.getFolder(), listOf(this.getMailPreview()), MailData.Action.UNREAD, null)
            actionRequest.enqueue()
        }
    }

    /**
     * Outgoing copies are skipped. Otherwise the preview is marked read locally, a READ request is
     * sent only for locally loaded mail, and the replaced-preview event lets lists refresh.
     */
    private fun markAsRead() {
        if (!this.hasLocalId()) {
            this.getMailPreview().read = true
            if (this.loadedLocally) {
                val actionRequest = UOMailActionRequest(this.getFolder(), listOf(
                    this.getMailPreview()), MailData.Action.READ, null)
                actionRequest.enqueue()
            }

            EventBus.getDefault().post(MailReplacedInFolderEvent(this.getMailPreview(), this.getFolder()))
        }
    }

    private fun copyToClipboard(text: String) {
        // With no context, or no clipboard service, nothing is copied.
        val clipboardManager = this.context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clipData = ClipData.newPlainText("br.com.obnelia.mail.uol", text)
        clipboardManager?.setPrimaryClip(clipData)
    }

    private fun runShowMail() = this.showMail()

    /**
     * Posting to the main looper runs showMail's view work on the UI thread, whichever thread
     * delivered the load callback.
     */
    private fun postShowMail() {
        Handler(Looper.getMainLooper()).post {
            this.runShowMail()
        }
    }

    private fun openIfReady() {
        // Both flags must hold. runPendingDialogAction is evaluated here for its side effect, and
        // if it showed an error dialog, marking read and clearing the notification are skipped.
        if (this.mailReady && this.visibleToUser && !this.runPendingDialogAction()) {
            this.markAsRead()
            this.openMailActions()
            Logger.info(
                "READ_ACTIVITY",
                "folder: " + this.getFolder().folderName + " uid: " + this.getMailPreview().uid
            )
        }
    }

    /**
     * Pagers call this as pages come into view, which is when a mail loaded earlier in the
     * background gets marked read.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser
        this.openIfReady()
    }

    /**
     * Exceptions from the replayed action are logged. The action is not cleared, so a later grant
     * runs it again.
     */
    private fun runPendingPermissionAction() {
        try {
            this.pendingPermissionAction?.invoke()
        } catch (exception: Exception) {
            Logger.error("pressAddToCalender", "Error to execute lambda", exception)
        }
    }

    /**
     * Returns true only if a dialog action ran, clearing it afterwards so it shows at most once
     * per pending error.
     */
    private fun runPendingDialogAction(): Boolean {
        val pendingAction = this.pendingDialogAction
        if (pendingAction != null) {
            pendingAction.invoke()
            this.pendingDialogAction = null
            return true
        }
        return false
    }

    /**
     * Cancels the new-mail notification for this preview in the current account; nothing happens
     * without a context.
     */
    private fun openMailActions() {
        this.context?.let {
            NewMailNotification.cancelMailNotification(it, this.getFolder(), AccountManager.getCurrentEmail(), this.getMailPreview())
        }
    }

    /**
     * Updates the preview, tells lists through the replaced-preview event, records the metric and
     * sends STARRED or UNSTARRED to the server.
     */
    private fun updateStarred(isStarred: Boolean) {
        this.getMailPreview().starred = isStarred
        EventBus.getDefault().post(MailReplacedInFolderEvent(this.getMailPreview(), this.getFolder()))
        val action: MailData.Action
        if (isStarred) {
            AppMail.metrics.trackEvent(Screen.LEITURA, "destacar_estrela")
            action = MailData.Action.STARRED
        } else {
            AppMail.metrics.trackEvent(Screen.LEITURA, "nao_destacar_estrela")
            action = MailData.Action.UNSTARRED
        }
        val actionRequest = UOMailActionRequest(this.getFolder(), listOf(this.getMailPreview()), action, null)
        actionRequest.enqueue()
    }

    /**
     * Builds an HTML reply to the original sender carrying the invite attachment, stores it and
     * queues its id for sending. For example, subject "Convite: Reunião" answered TENTATIVE
     * becomes "Aceito provisoriamente: Reunião".
     */
    private fun sendCalendarAnswer(account: Account, mailPreview: MailPreview, answer: CalendarEvent.Answer, folder: Folder, calendarAttachment: Attachment?) {
        if (calendarAttachment == null) {
            Logger.warn("sendCalendarAnswer", "not found attachment .ics with invite")
            return
        }

        val date = DateFormat().formatUolDate(GregorianCalendar())
        val response = when (answer) {
            CalendarEvent.Answer.ACCEPTED -> "Aceito: "
            CalendarEvent.Answer.TENTATIVE -> "Aceito provisoriamente: "
            CalendarEvent.Answer.DECLINED -> "Recusado: "
        }
        val subject = mailPreview.subject.removePrefix("Convite: ")
        // Writes the answer onto the same attachment object that the loaded mail's attachment list
        // holds.
        calendarAttachment.inviteAnswer = answer.value

        // The id is the UUID's upper 64 random bits truncated to an Int.
        val mail = Mail(
            UUID.randomUUID().mostSignificantBits.toInt(),
            account.asPerson(),
            arrayListOf(mailPreview.sender),
            response + subject,
            false,
            false,
            false,
            true,
            false,
            date,
            false,
            false,
            "",
            MimeTypeMail.HTML.value,
            emptyList(),
            emptyList(),
            listOf(calendarAttachment),
            null,
            null
        )

        // The reference ties the reply to the original account, folder and uid with the
        // REPLY_INVITE type.
        val mailSend = MailSend(account.email, mail, Reference(account.email, folder.folderName, mailPreview.uid, SendType.REPLY_INVITE.value))
        // A null id from the insert means nothing is queued.
        val id = AppMail.db.mailSendDao().add(mailSend)

        id?.let {
            this.getMailSendQueue().enqueue(it.toLong())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(mailListEventReplace: MailListReplaceEvent) {
        // Only a preview with this mail's uid updates the local star flag and icon.
        val preview = mailListEventReplace.previews.firstOrNull { it.uid == this.getMailPreview().uid }

        if (preview != null) {
            this.updateStarFromPreview(preview)
        }
    }

    private fun updateStarFromPreview(preview: MailPreview) {
        val mailStarred = preview.starred
        this.getMailPreview().starred = mailStarred
        this.updateStarIcon()
    }

    /**
     * Ids of the attachments shown here, filled by onItemsLoaded. The global download events are
     * ignored unless their id is in this set, and it is cleared in onDestroy.
     */
    private val attachmentIds = LinkedHashSet<String>()

    /**
     * Appends each loaded item and records its id, then refreshes the list once for the whole
     * batch.
     */
    override fun onItemsLoaded(mapItemsAttachments: Map<String, ItemAttachment>) {
        for ((key, value) in mapItemsAttachments) {
            this.attachmentIds.add(key)
            binding.attachmentList.itemsAttachment.add(value)
        }
        binding.attachmentList.refreshAll()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadSuccess: DownloadSuccessEvent) {
        // A finished download marks the row as downloaded and no longer downloading.
        if (this.attachmentIds.contains(downloadSuccess.attachmentId)) {
            this.setAttachmentDownloaded(downloadSuccess.attachmentId, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadFail: DownloadFailEvent) {
        // A failed download clears both the downloading and the downloaded flags.
        if (this.attachmentIds.contains(downloadFail.attachmentId)) {
            this.setAttachmentDownloaded(downloadFail.attachmentId, false)
        }
    }

    /**
     * Every item whose id matches is updated and rebound by index, so duplicates are all
     * refreshed.
     */
    private fun setAttachmentDownloaded(attachmentId: String?, downloaded: Boolean) {
        val items = binding.attachmentList.itemsAttachment.orEmpty()
        items.forEachIndexed { index, attachment ->
            if (attachment.attachmentId == attachmentId) {
                attachment.isDownloading = false
                attachment.isDownloaded = downloaded
                binding.attachmentList.rebindItem(index)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadBegin: DownloadBeginEvent) {
        if (this.attachmentIds.contains(downloadBegin.attachmentId)) {
            this.setAttachmentDownloading(downloadBegin.attachmentId)
        }
    }

    /**
     * Marks matching items as downloading and not downloaded, rebinding each one.
     */
    private fun setAttachmentDownloading(attachmentId: String?) {
        val items = binding.attachmentList.itemsAttachment.orEmpty()
        items.forEachIndexed { index, attachment ->
            if (attachment.attachmentId == attachmentId) {
                attachment.isDownloading = true
                attachment.isDownloaded = false
                binding.attachmentList.rebindItem(index)
            }
        }
    }

    /**
     * A removal event can carry many ids; each one shown here is reset to not downloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(downloadRemove: DownloadRemoveEvent) {
        downloadRemove.attachmentIds.forEach { attachmentId ->
            if (this.attachmentIds.contains(attachmentId)) {
                this.setAttachmentDownloaded(attachmentId, false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(invoiceInserted: InvoiceInsertedEvent) {
        val mailUid = invoiceInserted.mailUid
        val isSchedulerActive = PaymentSchedulerSettings.instance.isSchedulerPaymentActive

        Logger.debug("InvoiceAttachment", "Barcode invoice insert mailUID [$mailUid] and options scheduler active [$isSchedulerActive]")

        if (invoiceInserted.mailUid == mailUid && isSchedulerActive) {
            Logger.debug("InvoiceAttachment", "Found mail with invoice")

            this.updateAttachmentInvoice(invoiceInserted.invoice)
        }
    }

    /**
     * Registers attachments only when payment scheduling is on and the detector classes the mail
     * as an invoice.
     */
    private fun cacheAttachments(mail: Mail) {
        if (!PaymentSchedulerSettings.instance.isSchedulerPaymentActive) {
            return
        }

        if (!InvoiceMailDetector.getInstance().isInvoice(mail)) {
            return
        }

        // Only the first five attachments are registered
        val attachments = mail.attachments
        // With 7 attachments, subList(0, 5) registers indices 0 to 4; with 3, all three are
        // registered.
        val cachedAttachments = if (attachments.size > 5) {
            mail.attachments.subList(0, 5)
        } else {
            attachments
        }

        for (attachment in cachedAttachments) {
            val url = attachment.generateId(this.getFolder(), mail)
            InvoiceAttachmentRegistry.instance.registerAttachment(attachment, this.getFolder(), this.getMailPreview(), url)
        }
    }

    /**
     * Updates only the first row whose attachment id matches; with no match the list is left
     * unchanged.
     */
    private fun updateAttachmentInvoice(attachmentInvoice: AttachmentInvoice) {
        val items = binding.attachmentList.itemsAttachment
        val index = items.indexOfFirst { it.attachmentId == attachmentInvoice.attachmentId }

        if (index >= 0) {
            Logger.debug("InvoiceAttachment", "Found attachment in list")
            items[index].attachmentInvoice = attachmentInvoice
            binding.attachmentList.rebindItem(index)
        }
    }

    fun getFolder() = this.folderLazy.value

    /**
     * Throws NullPointerException through the non-null assertion when the folder argument is
     * missing.
     */
    private fun getFolderFromArguments(): Folder {
        val folder = this.getArguments()?.getParcelable<FolderParcelable>("folder")
        return folder?.folder!!
    }

    fun getLocalId(): Long = this.localIdLazy.value

    private fun getMailSendQueue() = this.mailSendQueueLazy.value

    /**
     * Returns null when the activity is missing or not a BaseActivity; every dialog, toast and
     * close path checks for that.
     */
    private fun getDialogHost(): BaseActivity? {
        return this.activity as? BaseActivity
    }

    private fun clickView(view: View) {
        view.performClick()
    }

    fun getMail() = mail

    fun isMailReady() = mailReady

    /**
     * Read from the arguments on every call and never cached; a missing argument throws through
     * the non-null assertion.
     */
    fun getMailPreview(): MailPreview {
        return this.getArguments()?.getParcelable<MailPreviewParcelable>("mail_preview")?.mailPreview!!
    }

    companion object {
        /**
         * Stores the preview, the folder and the local id in the arguments that every getter
         * reads; pass -1 as localId for a mail that is not a stored outgoing copy.
         */
        fun newInstance(mailPreview: MailPreview, folder: Folder, localId: Long): ReadMailFragment {
            val fragment = ReadMailFragment()
            val args = Bundle()
            args.putParcelable("mail_preview", MailPreviewParcelable(mailPreview))
            args.putParcelable("folder", FolderParcelable(folder))
            args.putLong("local_id", localId)
            fragment.setArguments(args)
            return fragment
        }
    }
}
