// Server-side mail filters, created, refused, edited and deleted through their screens.
package br.com.obnelia.lib.filters

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.MoveActivity
import br.com.obnelia.appmail.R
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FiltersTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"
    /**
     * Reads the server's store on every access, so each idleUntil check sees filters the app has
     * just written.
     */
    private val filters get() = server.store.account(email)!!.filters

    @Before fun setUp() {
        app.mail.download.HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, email)
    }

    @After fun tearDown() = AppServer.stop(server)

    /**
     * Gives up silently after 100 rounds, so the assertion that follows is what reports a timeout.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(100) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so it begins loading its
     * filters.
     */
    private fun openList(): FilterListActivity =
        Robolectric.buildActivity(FilterListActivity::class.java).setup().get()

    /** The filter names the list shows. */
    private fun listed(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // A 0 measure spec is UNSPECIFIED. Laying out at 1080×5000 makes the RecyclerView bind its
        // rows, which it only does after layout. Rows with no card_detail view are dropped by
        // mapNotNull.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.card_detail)?.text?.toString() }
    }

    private fun openForm(started: Intent): Activity =
        Robolectric.buildActivity(FilterFormActivity::class.java, started).setup().get()

    private fun save(form: Activity) {
        // The save runs through the menu as a tap would. Idling runs what the click posted to the
        // main looper.
        shadowOf(form).clickMenuItem(R.id.action_save)
        ShadowLooper.idleMainLooper()
    }

    @Test fun aFilterCreatedInTheFormIsListedFromTheServer() {
        val list = openList()
        // "Boletos" is the filter the server starts with, as the refusal test's last assertion
        // shows. Its appearance means the list has loaded.
        idleUntil { listed(list).contains("Boletos") }
        list.findViewById<View>(R.id.fab).performClick()
        // nextStartedActivity takes the intent that the fab started, so the form opens as the list
        // asked.
        val form = openForm(shadowOf(list).nextStartedActivity)
        form.findViewById<EditText>(R.id.name_input).setText("Do Bruno")
        form.findViewById<EditText>(R.id.email_input).setText("bruno@mail.example")

        // The destination folder is picked in the move screen.
        form.findViewById<View>(R.id.row_fifth).performClick()
        // Takes the intent the row started for a result, the one the result must answer below.
        val pick = shadowOf(form).nextStartedActivityForResult
        assertEquals(MoveActivity::class.java.name, pick.intent.component!!.className)
        val move = Robolectric.buildActivity(MoveActivity::class.java, pick.intent).setup().get()
        idleUntil { texts(move.window.decorView).contains("Trabalho") }
        clickText(move.window.decorView, "Trabalho")
        ShadowLooper.idleMainLooper()
        // Hands the move screen's result code and intent back to the form, as onActivityResult
        // would receive them after the picker closes.
        shadowOf(form).receiveResult(pick.intent, shadowOf(move).resultCode, shadowOf(move).resultIntent)
        ShadowLooper.idleMainLooper()
        // The form shows the picked folder's name in counter_text.
        assertEquals("Trabalho", form.findViewById<TextView>(R.id.counter_text).text.toString())

        save(form)
        // The save reaches the server on another thread, so the store is polled until the new name
        // appears.
        idleUntil { filters.any { it.name == "Do Bruno" } }
        val saved = filters.single { it.name == "Do Bruno" }
        assertEquals("bruno@mail.example" to "Trabalho", saved.textMatch to saved.folderName)

        // A fresh list loads from the server again, which proves the filter was stored there and
        // not just kept in memory.
        val again = openList()
        idleUntil { listed(again).contains("Do Bruno") }
        // The list's contents serve as the failure message.
        assertTrue(listed(again).toString(), listed(again).containsAll(listOf("Boletos", "Do Bruno")))
    }

    @Test fun aFilterWithoutANameOrTextIsRefused() {
        // A plain intent with no filter extra opens an empty form.
        val form = openForm(Intent(RuntimeEnvironment.getApplication(), FilterFormActivity::class.java))
        save(form)
        // Both the name field's layout and the hint stay visible after a refused save.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.name_layout).visibility)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.hint_text).visibility)
        // A refused save starts nothing, and the server keeps only its initial filter.
        assertNull(shadowOf(form).nextStartedActivity)
        assertEquals(listOf("Boletos"), filters.map { it.name })
    }

    @Test fun editingAndDeletingAFilterChangeTheServer() {
        val list = openList()
        idleUntil { listed(list).contains("Boletos") }
        // clickText climbs from the row's text to the nearest ancestor that has a click listener,
        // which opens the form for that filter.
        clickText(list.findViewById(R.id.list), "Boletos")
        val form = openForm(shadowOf(list).nextStartedActivity)
        // The form is filled from the chosen filter, whose text match is "boleto".
        assertEquals("boleto", form.findViewById<EditText>(R.id.email_input).text.toString())
        form.findViewById<EditText>(R.id.email_input).setText("fatura")
        save(form)
        idleUntil { filters.single().textMatch == "fatura" }
        assertEquals("fatura", filters.single().textMatch)

        // The filter is passed in the form's extra directly, with the text the edit above stored,
        // so the form opens as an edit of that filter.
        val edit = openForm(Intent(list, FilterFormActivity::class.java).putExtra("extra_filter_data",
            br.com.obnelia.lib.filters.data.FilterData("flt-boleto", "Boletos", "subject", "fatura", "Trabalho", "substring")))
        shadowOf(edit).clickMenuItem(R.id.action_delete)
        ShadowLooper.idleMainLooper()
        // The delete menu asks for confirmation in a dialog, and the latest dialog shown is that
        // prompt.
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.dialog_confirm_button).performClick()
        idleUntil { filters.isEmpty() }
        assertTrue(filters.isEmpty())
    }

    /**
     * Collects texts depth-first in child order. Buttons and EditTexts count too, since they are
     * TextViews.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the list row that shows [text]. */
    private fun clickText(root: View, text: String) {
        // Depth-first search that returns the first view in child order whose text matches
        // exactly.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // !! throws when no view shows the text.
        var row = find(root)!!
        // Climbs until a view has a click listener, or the parent is no longer a View (the
        // window's root). The last view reached gets the click.
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        row.performClick()
    }
}
