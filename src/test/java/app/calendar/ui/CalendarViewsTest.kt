// The calendar tab loads the server's calendar and events and shows them in the
// agenda, and in the week and month views chosen from the drawer; weekly events repeat locally.
// The search item filters the agenda.
package app.calendar.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.mail.download.HostKeyStore
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.weekview.customview.EventGridView
import mailserver.Event
import mailserver.MailServer
import mailserver.Rule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import scheduler.ui.SchedulerAdapter
import testsupport.AppServer
import testsupport.CalendarScreen.idleUntil
import testsupport.CalendarScreen.views
import testsupport.CalendarScreen.texts
import testsupport.CalendarScreen.calendarFragment
import testsupport.CalendarScreen.agenda
import testsupport.CalendarScreen.openCalendar
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Robolectric lays the screen out at 360dp wide and 1200dp tall, so the agenda, the drawer rows
 * and the hour grids all have a fixed size to measure against.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class CalendarViewsTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"
    /**
     * This is a getter, so each access looks the account up again in the server that setUp
     * started. The !! throws if the store holds no account for this email.
     */
    private val events get() = server.store.account(email)!!.events

    @Before
    fun setUp() {
        // This makes an "AndroidKeyStore" provider available on the JVM before the server starts
        // and the account signs in. Repeated calls add nothing.
        HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, email)
        events.clear() // the tests place their events around today
        // The day grids build their event views on the computation scheduler and give each one its
        // fade-in animation there, which Robolectric's views only take on a looper thread.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // This removes the trampoline override, so later test classes in the same JVM get the real
        // computation scheduler back. Only then does it stop the server.
        RxJavaPlugins.reset()
        AppServer.stop(server)
    }

    /**
     * The result is the date of today plus offset days, in the default zone, followed by a space
     * and time. For example, day(1, "09:00:00") gives tomorrow's date then 09:00:00, and take(10)
     * keeps only the date part. Locale.ROOT keeps the digits the same on any locale.
     */
    private fun day(offset: Int, time: String = "00:00:00"): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time) + " " + time

    /**
     * Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for Saturday. A
     * Wednesday gives 4 - 1 = 3. The weekly rule below lists its days in this numbering.
     */
    private fun weekday(offset: Int) = Calendar.getInstance().apply { add(Calendar.DATE, offset) }[Calendar.DAY_OF_WEEK] - 1

    /**
     * This puts an event straight into the server's store, so the calendar loads it on open. The
     * other constructor arguments stay fixed, and a null rule makes a one-off event.
     */
    private fun event(uid: String, name: String, start: String, end: String, rule: Rule? = null) =
        events.add(Event(uid, email, name, start, end, false, "", emptyList(), rule, email, null, null, null))

    @Test
    fun theAgendaListsTheServersEventsInOrder() {
        // The 16:00 event is stored before the 09:00 one on the same day, so the order shown must
        // come from the start times, not from the order of insertion.
        event("e1", "Revisão do projeto", day(1, "16:00:00"), day(1, "17:00:00"))
        event("e2", "Café com a equipe", day(1, "09:00:00"), day(1, "09:30:00"))
        event("e3", "Entrega do relatório", day(2, "11:00:00"), day(2, "12:00:00"))
        val activity = openCalendar()

        val shown = texts(agenda(activity)!!)
        // Each expected title maps to its index in the shown texts, and a missing one gives -1.
        // The all >= 0 check catches a missing title, and comparing with the sorted list checks
        // start order; for example [2, 5, 9] passes and [5, 2, 9] fails.
        val order = listOf("Café com a equipe", "Revisão do projeto", "Entrega do relatório").map { shown.indexOf(it) }
        assertTrue("shown $shown", order.all { it >= 0 } && order == order.sorted())
    }

    @Test
    fun theSearchItemFiltersTheAgenda() {
        event("e1", "Revisão do projeto", day(1, "16:00:00"), day(1, "17:00:00"))
        event("e2", "Café com a equipe", day(1, "09:00:00"), day(1, "09:30:00"))
        val activity = openCalendar()
        // The search item is triggered through the toolbar's menu, as a tap on it would be, before
        // anything is typed into the search field.
        activity.findViewById<Toolbar>(R.id.box_toolbar).menu.performIdentifierAction(R.id.menu_home_item_search, 0)
        // The query is lower case while the title begins with an upper-case C, so the filter must
        // ignore case to keep the matching event.
        activity.findViewById<EditText>(R.id.searchTextView).setText("café")
        // The filter is expected to apply after the text changes, so the test waits until the
        // non-matching event has left the list.
        idleUntil(50) { "Revisão do projeto" !in texts(agenda(activity)!!) }

        val shown = texts(agenda(activity)!!)
        assertTrue("shown $shown", "Café com a equipe" in shown && "Revisão do projeto" !in shown)
    }

    @Test
    fun aWeeklyEventShowsOnEachOfItsDaysButNotOnAnExcludedDate() {
        val days = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        // The rule repeats on today's weekday and on the weekday two days ahead, starting a week
        // ago, and excludes the date a week from now. From offset -7 the dates run -7, -5, 0, 2,
        // 7, 9, 14. Taking 7 out leaves the expected -7, -5, 0, 2, 9, 14.
        event("w1", "Reunião semanal", day(-7, "10:00:00"), day(-7, "11:00:00"),
            Rule("WEEKLY", listOf(weekday(0), weekday(2)), null, listOf(day(7).take(10))))
        val activity = openCalendar()

        val items = (agenda(activity)!!.adapter as SchedulerAdapter).items
        // The yyyy-MM-dd strings sort the same way as dates, so comparing them as strings limits
        // the items to the window from -7 to 14 days.
        val dates = items.filter { it.event?.name == "Reunião semanal" }.map { days.format(it.date!!) }
            .filter { it >= day(-7).take(10) && it <= day(14).take(10) }
        assertEquals(listOf(-7, -5, 0, 2, 9, 14).map { day(it).take(10) }, dates)
    }

    /** The events that the cells of the shown day grids open when tapped. */
    private fun openedFromGrids(activity: BoxActivity): Set<String?> =
        views(calendarFragment(activity).requireView()).filter { it.parent is EventGridView && it.hasOnClickListeners() }.map { cell ->
            cell.performClick()
            // The check never holds, so idleUntil serves only to let the click's pending work run
            // before the started activity is read. A cell that starts nothing adds null to the
            // set.
            idleUntil(50) { false }
            (shadowOf(activity).nextStartedActivity?.getSerializableExtra("detail_calendar_event_param_event") as? CalendarEvent)?.name
        }.toSet()

    @Test
    fun theDayViewPlacesAnEventByItsHourAndMinute() {
        event("e1", "Revisão do projeto", day(0, "14:00:00"), day(0, "15:30:00"))
        val activity = openCalendar()
        // The view modes are rows in the drawer's RecyclerView. The row that holds a TextView
        // reading "Dia" is the one clicked.
        val drawer = activity.findViewById<RecyclerView>(R.id.drawer_recycler_view)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }
            .first { row -> views(row).any { it is TextView && it.text == "Dia" } }.performClick()
        idleUntil(50) { false }

        val cell = views(calendarFragment(activity).requireView()).first { it.parent is EventGridView && it.hasOnClickListeners() }
        // One hour row is the sum of the two column-width dimensions. For example, if that sum is
        // 60 px, a 14:00 start sits at 840 px and the 90-minute cell is 90 px tall, which gives 14
        // and 1.5.
        val hour = activity.resources.let { it.getDimension(R.dimen.column_width_base) + it.getDimension(R.dimen.column_width_extra) }
        val params = cell.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(14f, params.topMargin / hour, 0.1f) // from the 14:00 row
        assertEquals(1.5f, params.height / hour, 0.1f) // one and a half hour rows
    }

    @Test
    fun theWeekAndMonthViewsShowTheSameEvents() {
        event("e1", "Café com a equipe", day(0, "09:00:00"), day(0, "09:30:00"))
        event("e2", "Revisão do projeto", day(0, "16:00:00"), day(0, "17:00:00"))
        val activity = openCalendar()
        val drawer = activity.findViewById<RecyclerView>(R.id.drawer_recycler_view)
        // This clicks the drawer row whose text is mode, then lets the resulting fragment change
        // settle.
        fun choose(mode: String) {
            (0 until drawer.childCount).map { drawer.getChildAt(it) }
                .first { row -> views(row).any { it is TextView && it.text == mode } }.performClick()
            idleUntil(50) { false }
        }
        val both = setOf("Café com a equipe", "Revisão do projeto")

        choose("Semana")
        // The set must equal both titles exactly. A cell that opened nothing would add null and
        // fail the check, as would a cell that opened the wrong event.
        assertEquals(both, openedFromGrids(activity))

        // The month's day cell holds one row an event; with two, a tap opens that day's view.
        choose("Mês")
        // These are the clickable direct children of any RecyclerView in the fragment. With only
        // today's two events stored, the count of two ties them to today's cell.
        val rows = views(calendarFragment(activity).requireView()).filter { it.parent is RecyclerView && it.hasOnClickListeners() }
        assertEquals(2, rows.size)
        rows.first().performClick()
        idleUntil(50) { false }
        // single() requires exactly one child fragment. Then the same two events must open from
        // that day view's grid.
        assertTrue(calendarFragment(activity).childFragmentManager.fragments.single() is dayview.DayViewFragment)
        assertEquals(both, openedFromGrids(activity))
    }
}
