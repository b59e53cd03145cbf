/*
 * Builds the app's Koin dependency graph from modules grouped by area and exposes them as one
 * list, `modules`. `factory` entries build a new object on every request, while `single` entries
 * keep one instance per Koin container. Each `get()` resolves a constructor argument by type from
 * the combined modules, so an entry only works if some module in the list binds that type. The
 * file also defines small adapters that are bound here: a folder picker that launches MoveActivity
 * and returns the chosen folder's name through a callback, two forwarders to AppMail.metrics, and
 * a web config source that reads Firebase Remote Config with fallbacks.
 */
package app.di

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.account.AccountManager
import attendee.AttendeesViewModel
import app.calendar.detail.CalendarDetailPresenter
import app.calendar.detail.CalendarEventDetailPresenter
import app.calendar.event.HandlerHelper
import app.calendar.event.HandlerHelperContract
import app.calendar.form.CalendarAddEventViewModel
import app.calendar.form.EventFormPresenter
import app.calendar.local.CalendarAddLocalContract
import app.calendar.model.ItemBuilder
import app.calendar.model.SchedulerItemBuilder
import app.calendar.timezone.TimezonePresenterContract
import app.calendar2.CalendarConfigViewModel
import app.calendar2.CalendarSettingsPresenter
import app.calendar4.AlarmScheduler
import app.calendar4.CalendarConfigManager
import app.calendar4.CalendarRepository
import app.calendar4.CalendarViewModePreferences
import app.calendar4.CalendarViewModePreferences2
import app.calendarprefs.CalendarItemViewFactory
import app.calendarprefs.DefaultCalendarPreferenceItems
import app.di2.getAppModule
import app.email.queue.EmailTaskQueue
import app.email.queue.TaskQueue
import app.files.FileAnalyzer
import app.filter.data.FilterRepository
import app.filter.filterModule
import app.filter.metrics.FilterMetrics
import app.filter.ui.FolderPicker
import app.mail.alert.MailAlertManager
import app.mail.analytics.Screen
import app.mail.data.DriveRepositoryImpl
import app.mail.data.FilterRepositoryImpl
import app.mail.download.AttachmentDownloadManager
import app.mail.download.LockAlertReminder
import app.mail.download.OAuthRefreshManager
import app.mail.download.ProfileImageCache
import app.mail.list.MailListDependency
import app.mail.log.AppLog
import app.mail.stories.InlineImageParser
import app.mail.stories.StoriesNewsletterRepository
import app.mail.support.AttachmentFiles
import app.network.NetworkService
import app.network.NetworkStatusMonitor
import obdevan.ErrorNotifier
import app.push.notifications.NotificationSender
import app.push.sender.PushNotificationSender
import app.push.sender.PushNotificationSenderImpl
import app.request.RequestHelper
import app.stories.WebConfig
import app.worker.SendMailWorker
import app.auth.AuthManager
import app.auth.OAuthLoginProvider
import app.ui.contact.BaseFragment
import app.ui.contact.ContactsContract
import app.ui.contact.ContactsFragment
import app.ui.contact.ContactsPresenter
import app.util.CalendarEventValidator
import app.util.CalendarEventValidatorImpl
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.MoveActivity
import br.com.obnelia.appmail.features.calendar.attendee.create.AttendeesPresenter
import br.com.obnelia.appmail.features.calendar.data.CalendarTimezones
import br.com.obnelia.appmail.features.calendar.local.CalendarAddLocalPresenter
import br.com.obnelia.appmail.features.calendar.timezone.TimezonePresenter
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.LoginV3Data
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.requests.retrofit.UOPublisherRequest
import calendar.agenda.CalendarAgendaContract
import calendar.agenda.CalendarAgendaPresenter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import files.FilePicker
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import push.PushHandler
import routing.AuthRouter
import screen.ScreenController

private val featureModule = module {
    // Presenters are factories, so each screen that injects one gets its own instance and no
    // presenter state is shared between screens.
    factory<ContactsContract> {
        ContactsPresenter()
    }
    factory<CalendarAgendaContract> {
        CalendarAgendaPresenter(get(), get())
    }
    factory<CalendarAddEventViewModel> {
        EventFormPresenter()
    }
    factory<CalendarAddLocalContract> {
        CalendarAddLocalPresenter()
    }
    factory<HandlerHelperContract> {
        HandlerHelper(get())
    }
    factory<AttendeesViewModel> {
        AttendeesPresenter()
    }
    factory<CalendarConfigViewModel> {
        // The three arguments are resolved by their parameter types from whichever modules bind
        // them.
        CalendarSettingsPresenter(get(), get(), get())
    }
    factory<CalendarDetailPresenter> {
        CalendarEventDetailPresenter()
    }
    factory<TimezonePresenterContract> {
        TimezonePresenter(get())
    }
}

private val utilModule = module {
    factory<BaseFragment> {
        ContactsFragment()
    }
}

private val calendarModule = module {
    // Every request creates a new Handler on the main looper, so work posted through it runs on
    // the UI thread.
    factory {
        Handler(Looper.getMainLooper())
    }
    single<CalendarTimezones> {
        // Registered as a single, so CalendarTimezones.instance is called once and that result is
        // reused.
        CalendarTimezones.instance(get())
    }
    single<CalendarEventValidator> {
        CalendarEventValidatorImpl()
    }
}

private val systemModule = module {
    single<AuthManager> {
        OAuthLoginProvider()
    }
    single<AuthRouter> {
        AuthRouter(get())
    }
    single<OAuthRefreshManager> {
        OAuthRefreshManager(get(), get())
    }
    single<CalendarConfigManager> {
        CalendarRepository()
    }
    single<AlarmScheduler> {
        AlarmScheduler(
            context = get(),
            alarmManager = get<Context>().getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        )
    }
    single<CalendarViewModePreferences> {
        CalendarViewModePreferences2()
    }
    single<LockAlertReminder> {
        LockAlertReminder()
    }
    single<AttachmentDownloadManager> {
        AttachmentDownloadManager.createManager(get())
    }
    single<ProfileImageCache> {
        // Reuses the cache's own shared instance instead of constructing a new one.
        ProfileImageCache.instance
    }
}

private val requestModule = module {
    factory<UOPublisherRequest> {
        // androidContext() only works if Koin was started with an Android context; otherwise
        // resolving this entry fails.
        UOPublisherRequest(androidContext())
    }
    factory<RequestHelper> {
        RequestHelper(androidContext())
    }
    factory<AttachmentFiles> {
        AttachmentFiles()
    }
    factory<FilePicker> {
        FilePicker(androidContext())
    }
    factory<InlineImageParser> {
        // AttachmentFiles is a factory binding, so each parser receives its own fresh
        // AttachmentFiles.
        InlineImageParser(get<AttachmentFiles>())
    }
    // As a single, the monitor resolves its dependency once, on first use, and keeps it for the
    // life of the container.
    single<NetworkService> {
        NetworkStatusMonitor(get())
    }
    factory<ConnectivityManager> {
        // This is a hard cast, unlike the alarm lookup above, so a null or different service type
        // throws instead of yielding null.
        get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
    factory<ItemBuilder> {
        SchedulerItemBuilder(get())
    }
    factory<CalendarItemViewFactory> {
        DefaultCalendarPreferenceItems(get(), get())
    }
}

private val cacheModule = module {
    single<TaskQueue> {
        // One shared queue, so every component that injects TaskQueue sees the same pending tasks.
        EmailTaskQueue()
    }
    single<SendMailWorker> {
        // The ErrorNotifier is constructed inline here rather than resolved from Koin, so it
        // exists only inside this worker.
        SendMailWorker(get(), ErrorNotifier(get()), 1)
    }
    single<MailListDependency> {
        MailListDependency(get())
    }
}

private val mailModule = module {
    factory<MailAlertManager> {
        // AccountManager is an object, and AppMail's config manager and metrics are read each time
        // this factory runs.
        MailAlertManager(get(), AccountManager, AppMail.configFirebaseManager, AppMail.metrics)
    }
    factory<NotificationSender> {
        AnalyticsLogger()
    }
    factory<PushNotificationSender> {
        PushNotificationSenderImpl(get())
    }
    factory<PushHandler> {
        PushHandler()
    }
    // BoxActivity's screen switcher: one per activity, which attaches it to itself.
    factory<ScreenController> {
        ScreenController()
    }
}

private val appMailModule = module {
    single<FileAnalyzer> {
        DriveRepositoryImpl(get(), AppMail.configFirebaseManager)
    }
}

private val remoteConfigModule = module {
    single<FilterRepository> {
        FilterRepositoryImpl()
    }
    factory<FilterMetrics> {
        FilterMetricsLogger()
    }
    // Parameterised factory: callers must supply the activity, for example with
    // parametersOf(activity). The launcher registers for results at construction, so it must be
    // resolved before the activity reaches STARTED.
    factory<FolderPicker> { (activity: AppCompatActivity) ->
        FolderPickerLauncher(activity)
    }
}

class FolderPickerLauncher(
    private val activity: AppCompatActivity
) : FolderPicker {
    /**
     * Holds the callback for the pick in flight; a no-op when nothing is pending.
     */
    private var onChoose: (String?) -> Unit = {}

    private val launcher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            var folderName: String? = null

            // Any other result code, or a missing "folder_to" extra, leaves folderName null, so
            // the caller receives null.
            if (result.resultCode == Activity.RESULT_OK) {
                val toFolder =
                    result.data?.getParcelableExtra<FolderParcelable>("folder_to")?.folder
                folderName = toFolder?.folderName
            }
            onChoose(folderName)
            // Resetting after delivery keeps a later result from reaching a callback that has
            // already been answered.
            onChoose = {}
        }

    override fun pickFolder(onChoose: (String?) -> Unit) {
        // Stored before launching; a second call before the first result arrives replaces the
        // first callback, so only the latest caller is answered.
        this.onChoose = onChoose

        val intent =
            Intent(activity, MoveActivity::class.java).apply {
                // The picker always opens with the inbox as the source folder.
                putExtra("folder_from", FolderParcelable(Folder.folderInbox()))
            }
        launcher.launch(intent)
    }
}

class FilterMetricsLogger : FilterMetrics {
    override fun trackEvent(name: String, customDimen: Map<String, Any>) {
        Log.d("FilterMetrics", "Event: $name - Dimen: $customDimen")
        // Every dimension value is converted with toString, e.g. mapOf("count" to 3) is sent as
        // "count" to "3".
        AppMail.metrics.trackEvent(
            screen = Screen.NONE,
            action = name,
            paramsMap = customDimen.mapValues { it.value.toString() }
        )
    }
}

class FlashConfigProvider : WebConfig {
    /**
     * Read once, at construction. Because WebConfig is bound as a factory, each injection picks up
     * the account that is current at that moment.
     */
    private val loginData: LoginV3Data? = AccountManager.getLoginV3Data(AccountManager.getCurrentEmail())
    override fun getFlashJson(): String? {
        AppMail.ensureInitialized()
        return getValue(
            key = "uol_flash_json",
            type = String::class
        )
    }

    override fun getCookies(): String =
        "SESS=${loginData?.sess}; Domain=.portal.example; DNA=${loginData?.dna}; Secure; HttpOnly"

    override fun getBaseUrl(): String =
        "https://www.portal.example"

    override fun getUrl(): String {
        AppMail.ensureInitialized()
        // Falls back to the fixed flash URL when the key is not defined in Remote Config.
        return getValue(
            key = "uol_flash_url",
            type = String::class
        ) ?: "https://www.portal.example/flash/?portal_app=portal-email"
    }

    // Reads a Remote Config entry only when the key is defined; only a String type yields a value.
    private fun getValue(key: String, type: KClass<*>): String? {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var result: String? = null
        // getKeysByPrefix returns every key starting with the given text, so contains(key)
        // requires an exact match. A key such as "uol_flash_url_v2" alone would not count.
        if (remoteConfig.getKeysByPrefix(key).contains(key)) {
            val value = remoteConfig.getValue(key)
            when (type) {
                Boolean::class -> try {
                    value.asBoolean()
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
                }
                // Only this branch assigns result, so the non-String types still return null.
                String::class -> result = value.asString()
                Int::class, Long::class -> try {
                    value.asLong()
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    value.asDouble()
                } catch (e: IllegalArgumentException) {
                    AppLog.error("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> try {
                    JSONObject(value.asString())
                } catch (e: JSONException) {
                    AppLog.error("GET_CONFIG", "don't convert string -> json", e)
                }
                JSONArray::class -> try {
                    JSONArray(value.asString())
                } catch (e: JSONException) {
                    AppLog.error("GET_CONFIG", "don't convert string -> json array", e)
                }
            }
        }
        return result
    }
}

class AnalyticsLogger: NotificationSender {
    /**
     * customDimen allows null values; these are sent as the string "null" because toString on a
     * null Any? returns that text.
     */
    override fun send(name: String, customDimen: Map<String, Any?>) {
        AppMail.metrics.trackEvent(
            screen = Screen.NONE,
            action = name,
            paramsMap = customDimen.mapValues { it.value.toString() }
        )
    }
}

private val loginModule = module {
    factory<StoriesNewsletterRepository> {
        StoriesNewsletterRepository(get())
    }
    factory<WebConfig> {
        // A new provider is built for each injection, so its cookies reflect the account at
        // injection time.
        FlashConfigProvider()
    }
}

/**
 * Every type resolved with get() across these modules must be bound by one of the entries in this
 * list.
 */
val modules: List<Module> = listOf(
    featureModule,
    utilModule,
    systemModule,
    requestModule,
    cacheModule,
    calendarModule,
    mailModule,
    getAppModule(),
    appMailModule,
    filterModule,
    remoteConfigModule,
    loginModule
)
