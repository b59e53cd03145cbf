// Issue 9 (jobs J5 and J11): the mailbox lists the server's inbox with its unread state, pages on
// scrolling, opens another folder from the drawer, and creates and renames folders.
package br.com.obnelia.appmail

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager
import app.box.view.BoxFragment
import app.mail.download.HostKeyStore
import app.ui.binding.MailViewBinding
import mailserver.Mail
import mailserver.MailServer
import mailserver.Person
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import testsupport.AppServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MailboxTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"
    private val account get() = server.store.account(email)!!

    @Before
    fun setUp() {
        HostKeyStore.install()
        server = AppServer.start()
        AccountManager.addAccount(account.email, server.store.newToken(account), subscribeTokenRegistration = false)
        AccountManager.setCurrentEmail(account.email)
    }

    @After
    fun tearDown() = AppServer.stop(server)

    private fun idleUntil(check: () -> Boolean) {
        repeat(100) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openMailbox(): BoxActivity {
        val activity = Robolectric.buildActivity(BoxActivity::class.java).setup().get()
        idleUntil { shownSubjects(activity).isNotEmpty() }
        return activity
    }

    private fun mailList(activity: BoxActivity): RecyclerView =
        activity.supportFragmentManager.fragments.filterIsInstance<BoxFragment>().first().boxPresenter.recyclerView

    /** The mail rows on screen, by subject. */
    private fun mailRows(activity: BoxActivity): Map<String, MailViewBinding> {
        val list = activity.supportFragmentManager.fragments.filterIsInstance<BoxFragment>().firstOrNull()?.boxPresenter?.recyclerView
            ?: return emptyMap()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { row -> runCatching { MailViewBinding.bind(row) }.getOrNull() }
            .associateBy { it.subjectMail.text.toString() }
    }

    private fun shownSubjects(activity: BoxActivity) = mailRows(activity).keys

    private fun rowWith(list: RecyclerView, text: String): View {
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) } }
        idleUntil { row() != null }
        // Further down, the list is scrolled to it as a person would.
        for (position in 0 until list.adapter!!.itemCount) {
            if (row() != null) break
            list.scrollToPosition(position)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        return row()!!
    }

    /** Clicks the row of a list that shows the text, as a person taps it. */
    private fun clickRow(list: RecyclerView, text: String) {
        val row = rowWith(list, text)
        fun clickable(v: View): View? = if (v.hasOnClickListeners()) v else
            (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
        clickable(row)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Picks an option of the popup menu that shows (a window of its own). */
    private fun chooseInPopup(title: String) {
        ShadowLooper.idleMainLooper()
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val windows = ReflectionHelpers.callInstanceMethod<List<View>>(global, "getWindowViews")
        fun lists(v: View): List<ListView> = if (v is ListView) listOf(v) else
            (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()
        val list = windows.flatMap { lists(it) }.last()
        val position = (0 until list.childCount).first { title in texts(list.getChildAt(it)) }
        list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
        ShadowLooper.idleMainLooper()
    }

    private fun drawerList(activity: BoxActivity): RecyclerView = activity.findViewById(R.id.drawer_recycler_view)

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)?.text.toString()

    /** Types a name in the folder dialog that shows and confirms it. */
    private fun confirmFolderName(name: String) {
        val dialog = latestAlert()
        dialog.findViewById<EditText>(R.id.text_input)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theInboxListsTheServersMailsWithTheirUnreadState() {
        val activity = openMailbox()
        val rows = mailRows(activity)
        assertEquals(account.mailsIn("INBOX").map { it.subject }.toSet(), rows.keys)
        for (mail in account.mailsIn("INBOX")) {
            val dot = rows.getValue(mail.subject).imageButton2.visibility
            assertEquals(mail.subject, if (mail.read) View.INVISIBLE else View.VISIBLE, dot)
        }
        assertEquals("Caixa de entrada", activity.supportActionBar?.title)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val me = Person(email, "Ana Souza")
        repeat(25) { i ->
            account.mails.add(Mail(1000 + i, "INBOX", Person("news@loja.example", "Loja"), listOf(me), emptyList(), emptyList(),
                "Oferta $i", "Texto $i", "text/plain", "2026111${i % 10}080000", true))
        }
        val activity = openMailbox()
        val box = activity.supportFragmentManager.fragments.filterIsInstance<BoxFragment>().first().boxPresenter
        fun mailCount() = box.adapter.items.count { it.mailPreview != null }
        idleUntil { mailCount() > 0 }
        assertEquals(20, mailCount())

        val list = mailList(activity)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idleUntil { mailCount() == 29 }
        assertEquals(29, mailCount())
    }

    @Test
    fun anotherFolderOpensFromTheDrawer() {
        val activity = openMailbox()
        clickRow(drawerList(activity), "Enviados")
        idleUntil { "Relatório mensal" in shownSubjects(activity) }

        assertEquals(setOf("Relatório mensal"), shownSubjects(activity))
        assertEquals("Enviados", activity.supportActionBar?.title)
    }

    @Test
    fun aFolderIsCreatedAndRenamedAndADuplicateNameShowsItsError() {
        val activity = openMailbox()
        val folders = { account.folders.map { it.name } }

        clickRow(drawerList(activity), activity.getString(R.string.create_folder_title))
        confirmFolderName("Viagens")
        idleUntil { "Viagens" in folders() }
        assertTrue(folders().toString(), "Viagens" in folders())

        // The user folders show once the drawer's "all folders" row is expanded; a long press offers rename.
        idleUntil { "Pasta criada com sucesso." == message(latestAlert()) }
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        clickRow(drawerList(activity), activity.getString(R.string.nav_all_folders))
        app.ui.binding.ImageTwoTextRowBinding.bind(rowWith(drawerList(activity), "Viagens")).container.performLongClick()
        chooseInPopup("Renomear")
        confirmFolderName("Ferias")
        idleUntil { "Ferias" in folders() }
        assertTrue(folders().toString(), "Ferias" in folders() && "Viagens" !in folders())

        clickRow(drawerList(activity), activity.getString(R.string.create_folder_title))
        confirmFolderName("Trabalho")
        idleUntil { message(latestAlert()) == activity.getString(R.string.folder_exists) }
        assertEquals(activity.getString(R.string.folder_exists), message(latestAlert()))
    }
}
