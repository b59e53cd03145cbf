// The calendar settings screen saves its changes on the server and the calendar
// tab reloads; the one-minute alarm posts the reminders that are due, and turning alarms off
// cancels it.
package br.com.obnelia.appmail.features.calendar

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.pm.PackageManager
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager
import app.calendar4.AlarmScheduler
import app.mail.download.HostKeyStore
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.SplashActivity
import br.com.obnelia.appmail.broadcast.AlarmBroadcastReceiver
import br.com.obnelia.appmail.broadcast.BootBroadcastReceiver
import br.com.obnelia.appmail.features.calendar.config.CalendarConfigActivity
import br.com.obnelia.appmail.features.calendar.timezone.ChooseTimezoneActivity
import mailserver.Event
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import testsupport.CalendarScreen.idleUntil
import testsupport.CalendarScreen.views
import testsupport.CalendarScreen.texts
import testsupport.CalendarScreen.agenda
import testsupport.CalendarScreen.openCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The tall screen keeps more settings and agenda rows laid out, since the row lookups search only
 * children that are on screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class CalendarSettingsTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"
    /**
     * A getter, so every read goes back to the server's store, where the app's saves land.
     */
    private val account get() = server.store.account(email)!!
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HostKeyStore.install()
        server = AppServer.start()
        // The account is read from the store before sign-in, so the server must already hold it
        // once started.
        AppServer.signIn(server, account.email)
    }

    @After
    fun tearDown() = AppServer.stop(server)

    private fun openSettings(box: BoxActivity): CalendarConfigActivity {
        while (shadowOf(box).nextStartedActivity != null) continue // what the box started before
        // The drawer's settings entry, which on the calendar tab opens the calendar's settings.
        val drawer = box.findViewById<RecyclerView>(R.id.drawer_recycler_view)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }
            .first { row -> views(row).any { it is TextView && it.text == box.getString(R.string.nav_settings) } }.performClick()
        // The drawer click only queues the intent; the test builds the settings screen from it.
        return Robolectric.buildActivity(CalendarConfigActivity::class.java, shadowOf(box).nextStartedActivity).setup().get()
    }

    /** The settings row whose texts hold [label]. */
    private fun row(settings: CalendarConfigActivity, label: String): View {
        // The first RecyclerView in the view tree is taken as the settings list, and only its
        // laid-out rows are searched.
        val list = views(settings.window.decorView).filterIsInstance<RecyclerView>().first()
        return (0 until list.childCount).map { list.getChildAt(it) }.first { label in texts(it) }
    }

    /** The scheduled alarm that runs the reminders (the app also schedules a drive cleanup). */
    private fun reminderAlarm() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .firstOrNull { shadowOf(it.operation).savedIntent.component?.className == AlarmBroadcastReceiver::class.java.name }

    /**
     * Seconds are fixed at 00 to match the stored event times. At 10:07:42, at(15) gives a
     * 10:22:00 time; Calendar.add carries the time past midnight into the next day.
     */
    private fun at(minutesFromNow: Int): String = SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.ROOT)
        .format(Calendar.getInstance().apply { add(Calendar.MINUTE, minutesFromNow) }.time)

    @Test
    fun changedSettingsReachTheServerAndTheCalendarReloads() {
        val box = openCalendar()
        val settings = openSettings(box)
        // The event is added after the calendar has loaded, so it can reach the agenda only
        // through the reload that the settings change sets off.
        account.events.add(Event("n1", email, "Evento novo", at(60), at(90), false, "", emptyList(), null, email, null, null, null))

        row(settings, settings.getString(R.string.calendar_settings_event_length)).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The event-length row opens a dialog of choices, and the entry is picked by its shown
        // text.
        views(dialog.window!!.decorView).filterIsInstance<TextView>().first { it.text == "30 minutos" }.performClick()
        // The change is saved in the background, so the test waits on the server's config before
        // asserting.
        idleUntil { account.calendarConfig.eventLength == 30 }
        assertEquals(30, account.calendarConfig.eventLength)

        // The timezone is chosen in its own screen, whose choice comes back as the result.
        row(settings, settings.getString(R.string.calendar_settings_timezone)).performClick()
        val request = shadowOf(settings).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(ChooseTimezoneActivity::class.java, request.intent).setup().get()
        views(chooser.window.decorView).filterIsInstance<RadioButton>().first { "Manaus" in it.text }.performClick()
        // Going back closes the chooser with its choice as the result, which the test then
        // delivers to the settings screen by hand.
        chooser.onBackPressedDispatcher.onBackPressed()
        shadowOf(settings).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        idleUntil { account.calendarConfig.timezone == "America/Manaus" }
        assertEquals("America/Manaus", account.calendarConfig.timezone)

        // This is the reload check: the event added after the calendar opened must now appear in
        // the agenda.
        idleUntil { "Evento novo" in texts(agenda(box)!!) }
        assertTrue(texts(agenda(box)!!).toString(), "Evento novo" in texts(agenda(box)!!))
    }

    @Test
    fun withAlarmsOnADueReminderIsPostedAndOneNotYetDueIsNot() {
        // The reminders are compared to the minute: keep the run inside one minute.
        while (Calendar.getInstance()[Calendar.SECOND] > 40) Thread.sleep(500)
        // With a "15m" reminder, an event starting at(15) is due now, while Almoço, starting
        // at(120), is not due for another 105 minutes.
        account.events.add(Event("d1", email, "Reunião com cliente", at(15), at(75), false, "", emptyList(), null, email, "15m", null, null))
        account.events.add(Event("d2", email, "Almoço", at(120), at(180), false, "", emptyList(), null, email, "15m", null, null))
        openCalendar() // the tab stores the server's events for the reminders
        KoinJavaComponent.get<AlarmScheduler>(AlarmScheduler::class.java).scheduleAlarm() // as the splash screen does

        // Sending the pending intent directly stands for the alarm going off, without moving the
        // clock.
        reminderAlarm()!!.operation!!.send()
        ShadowLooper.idleMainLooper()

        val notifications = app.getSystemService(NotificationManager::class.java)
        val posted = shadowOf(notifications).allNotifications
        assertEquals(listOf("Reunião com cliente"), posted.map { it.extras.getString("android.title") })
        // The notification's channel must exist in the NotificationManager; a missing channel
        // gives null and fails the check.
        assertEquals(posted.single().channelId, notifications.getNotificationChannel(posted.single().channelId)?.id)
    }

    @Test
    fun turningAlarmsOffCancelsTheAlarm() {
        val box = openCalendar()
        KoinJavaComponent.get<AlarmScheduler>(AlarmScheduler::class.java).scheduleAlarm()
        // Scheduling first shows that the settings tap below is what removes the alarm.
        assertTrue(reminderAlarm() != null)
        val settings = openSettings(box)

        // Each tap on the alarm row flips it; this one turns alarms off and the one further down
        // turns them on again.
        row(settings, settings.getString(R.string.calendar_settings_alarm)).performClick()

        assertNull(reminderAlarm())
        // Besides the cancelled alarm, the boot receiver is left disabled, and the account's
        // calendar config records alarmEnabled as false.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, BootBroadcastReceiver::class.java)))
        assertEquals(false, AccountManager.getCalendarConfig(email)?.alarmEnabled)
        Robolectric.buildActivity(SplashActivity::class.java).setup() // the next start leaves it off
        assertNull(reminderAlarm())

        // Turned on again, the next start (the splash screen) schedules it anew.
        row(settings, settings.getString(R.string.calendar_settings_alarm)).performClick()
        KoinJavaComponent.get<AlarmScheduler>(AlarmScheduler::class.java).scheduleAlarm()
        assertTrue(reminderAlarm() != null)
    }
}
