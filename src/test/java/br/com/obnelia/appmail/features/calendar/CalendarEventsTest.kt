// The event form creates and edits events on the server, the attendee screen
// fills the attendees, and the detail screen deletes a whole series or one occurrence.
package br.com.obnelia.appmail.features.calendar

import android.view.View
import app.mail.download.HostKeyStore
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.features.calendar.attendee.create.CalendarAddAttendeesActivity
import br.com.obnelia.appmail.features.calendar.create.CalendarAddEventActivity
import br.com.obnelia.appmail.features.calendar.detail.CalendarDetailEventActivity
import br.com.obnelia.appmail.features.calendar.local.CalendarAddLocalActivity
import android.widget.EditText
import android.view.inputmethod.EditorInfo
import android.widget.RadioButton
import com.google.android.material.timepicker.MaterialTimePicker
import mailserver.Event
import mailserver.Rule
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testsupport.AppServer
import testsupport.CalendarScreen.idleUntil
import testsupport.CalendarScreen.views
import testsupport.CalendarScreen.texts
import testsupport.CalendarScreen.agenda
import testsupport.CalendarScreen.openCalendar

/**
 * The tall 360 by 1200 dp screen lets the agenda's RecyclerView lay out more rows at once; the
 * helpers below search only laid-out children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class CalendarEventsTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"
    /**
     * A getter, so each read looks the account up again in the server's store, where the app's
     * saves land.
     */
    private val events get() = server.store.account(email)!!.events

    @Before
    fun setUp() {
        HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, email)
    }

    @After
    fun tearDown() = AppServer.stop(server)

    @Test
    fun anEventCreatedInTheFormReachesTheServerAndTheAgendaButOneWithoutANameIsRefused() {
        val box = openCalendar()
        val form = openForm(box)

        shadowOf(form).clickMenuItem(R.id.save)
        ShadowLooper.idleMainLooper()
        // A save with an empty name only shows the invalid toast; the server still holds its two
        // seeded events, so nothing was sent.
        assertEquals(form.getString(R.string.calendar_edit_invalid), ShadowToast.getTextOfLatestToast())
        assertEquals(2, events.size)

        form.binding.content.contentLabels.filterBinding.console.setText("Consulta médica")
        form.binding.content.contentLabels.snackbarBinding.root.performClick() // the location row
        // The row starts the location screen for a result. Robolectric doesn't run it, so the test
        // builds it from the same intent and hands its result back by hand.
        val request = shadowOf(form).nextStartedActivityForResult
        val where = Robolectric.buildActivity(CalendarAddLocalActivity::class.java, request.intent).setup().get()
        where.binding.content.textInput.setText("Clínica Sorriso")
        shadowOf(where).clickMenuItem(R.id.action_save)
        shadowOf(form).receiveResult(request.intent, shadowOf(where).resultCode, shadowOf(where).resultIntent)
        form.binding.content.contentLabels.bottomBinding.constraintLayout3.performClick() // the start time
        ShadowLooper.idleMainLooper()
        // The time picker is a dialog fragment found by its TIME_PICKER tag, once the looper has
        // run the pending transaction.
        val picker = form.supportFragmentManager.findFragmentByTag("TIME_PICKER") as MaterialTimePicker
        picker.hour = 14
        picker.minute = 30
        // Pressing the picker's own OK button is what passes the chosen 14:30 to the form's
        // listener.
        picker.requireView().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        shadowOf(form).clickMenuItem(R.id.save)
        // The save runs in the background, so the test waits for the server's list before
        // asserting.
        idleUntil { events.any { it.name == "Consulta médica" } }
        assertEquals("Clínica Sorriso", events.single { it.name == "Consulta médica" }.location)
        // start is stored as "yyyy-MM-dd HH:mm:ss", so characters 11 to 16 hold the hour and
        // minute, here "14:30".
        assertEquals("14:30", events.single { it.name == "Consulta médica" }.start.substring(11, 16))
        idleUntil { form.isFinishing }
        assertTrue(form.isFinishing)
        // The new event can only reach the agenda after the box reloads from the server, hence the
        // wait.
        idleUntil { "Consulta médica" in texts(agenda(box)!!) }
        assertTrue(texts(agenda(box)!!).toString(), "Consulta médica" in texts(agenda(box)!!))
    }

    private fun openForm(box: BoxActivity): CalendarAddEventActivity {
        // Draining the queue makes the next nextStartedActivity call return the form's intent and
        // not an older one.
        while (shadowOf(box).nextStartedActivity != null) continue // what the box started before
        box.findViewById<View>(R.id.floating_button).performClick()
        // setup drives the form through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(CalendarAddEventActivity::class.java, shadowOf(box).nextStartedActivity).setup().get()
    }

    /** Taps the event's first row in the agenda (from today on) and opens the detail it asks for. */
    private fun openDetail(box: BoxActivity, name: String): CalendarDetailEventActivity {
        val rv = agenda(box)!!
        // Rows bind asynchronously, so the search repeats until some laid-out row shows the name.
        idleUntil { (0 until rv.childCount).any { name in texts(rv.getChildAt(it)) } }
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { name in texts(it) }
        while (shadowOf(box).nextStartedActivity != null) continue
        row.findViewById<View>(R.id.body_layout).performClick()
        // The condition never holds, so the wait never ends early and lets pending main-thread
        // work, such as starting the detail screen, run.
        idleUntil(50) { false }
        return Robolectric.buildActivity(CalendarDetailEventActivity::class.java, shadowOf(box).nextStartedActivity).setup().get()
    }

    @Test
    fun anAttendeeAddedInItsScreenShowsOnTheEvent() {
        val box = openCalendar()
        val form = openForm(box)
        form.binding.content.contentLabels.filterBinding.console.setText("Planejamento")
        // The first child of the attendee list is its header, and its first clickable view opens
        // the attendee screen.
        val header = form.binding.content.contentLabels.listBinding.recyclerView.getChildAt(0)
        views(header).first { it.hasOnClickListeners() }.performClick()

        val request = shadowOf(form).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(CalendarAddAttendeesActivity::class.java, request.intent).setup().get()
        screen.binding.content.resultsLayout.performClick() // the chip editor opens
        ShadowLooper.idleMainLooper()
        val field = screen.findViewById<EditText>(R.id.my_auto_complete)
        field.setText("bruno@mail.example")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE) // becomes a chip, and the field takes a second one
        assertTrue(texts(screen.binding.content.chipGroup).toString(), "bruno@mail.example" in texts(screen.binding.content.chipGroup))
        // The second address stays typed in the field and isn't turned into a chip, yet both are
        // expected on the event, so saving also takes the field's pending text.
        field.setText("carla@mail.example")
        shadowOf(screen).clickMenuItem(R.id.menuItemSave)
        shadowOf(form).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

        shadowOf(form).clickMenuItem(R.id.save)
        idleUntil { events.any { it.name == "Planejamento" } }
        // The order is checked: the chip comes first, then the address left in the field.
        assertEquals(listOf("bruno@mail.example", "carla@mail.example"), events.first { it.name == "Planejamento" }.attendees.map { it.email })
        val detail = openDetail(box, "Planejamento")
        // The texts are joined, so an address that sits inside a longer text still matches.
        assertTrue(texts(detail.window.decorView).toString(), "bruno@mail.example" in texts(detail.window.decorView).joinToString())
    }

    @Test
    fun deletingOneOccurrenceOfARepeatingEventKeepsTheOthers() {
        // The series starts today on today's weekday, so its first occurrence falls in the agenda,
        // which lists from today on.
        val today = Calendar.getInstance()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to 6; a
        // Wednesday, 4, becomes 3.
        events.add(Event("w1", email, "Aula de inglês", day.format(today.time) + " 08:00:00", day.format(today.time) + " 09:00:00",
            false, "", emptyList(), Rule("WEEKLY", listOf(today[Calendar.DAY_OF_WEEK] - 1), null, emptyList()), email, null, null, null))
        val box = openCalendar()
        val detail = openDetail(box, "Aula de inglês")

        detail.binding.content.emptyState.firstItem.container.performClick() // "Excluir"
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.radio1).isChecked = true // only this occurrence
        dialog.findViewById<View>(R.id.action0).performClick()
        val series = { events.single { it.name == "Aula de inglês" } }
        // Deleting one occurrence keeps the series and adds that day to its rule's excluded dates,
        // which is what the wait watches.
        idleUntil { series().rrule!!.excludedDates.isNotEmpty() }

        assertEquals(listOf(day.format(today.time)), series().rrule!!.excludedDates)
        // The same uid shows the series was edited in place, not replaced by a new event.
        assertEquals("w1", series().uid)
    }
}
