// Issue 9 (jobs J5 and J11): the mailbox lists the server's inbox with its unread state, pages on
// scrolling, opens another folder from the drawer, and creates and renames folders.
package br.com.obnelia.appmail

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.box.view.BoxFragment
import app.mail.download.HostKeyStore
import mailserver.Mail
import mailserver.MailServer
import mailserver.Person
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import testsupport.MailboxScreen.drawerList
import testsupport.MailboxScreen.latestAlert
import testsupport.MailboxScreen.mailList
import testsupport.MailboxScreen.mailRows
import testsupport.MailboxScreen.message
import testsupport.MailboxScreen.openMailbox
import testsupport.Screens.chooseInPopup
import testsupport.Screens.clickRow
import testsupport.Screens.idleUntil
import testsupport.Screens.rowWith

@RunWith(RobolectricTestRunner::class)
class MailboxTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"
    private val account get() = server.store.account(email)!!

    @Before
    fun setUp() {
        HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, account.email)
    }

    @After
    fun tearDown() = AppServer.stop(server)

    private fun shownSubjects(activity: BoxActivity) = mailRows(activity).keys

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
        repeat(55) { i -> // past a V2 page (PagingState's 50)
            account.mails.add(Mail(1000 + i, "INBOX", Person("news@loja.example", "Loja"), listOf(me), emptyList(), emptyList(),
                "Oferta $i", "Texto $i", "text/plain", "2026111${i % 10}080000", true))
        }
        val activity = openMailbox()
        val box = activity.supportFragmentManager.fragments.filterIsInstance<BoxFragment>().first().boxPresenter
        fun mailCount() = box.adapter.items.count { it.mailPreview != null }
        idleUntil { mailCount() > 0 }
        assertEquals(50, mailCount())

        val list = mailList(activity)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idleUntil { mailCount() == 59 }
        assertEquals(59, mailCount())
    }

    @Test
    fun theSortSheetsChoiceSortsTheList() {
        val activity = openMailbox()
        activity.findViewById<Toolbar>(R.id.box_toolbar).menu.performIdentifierAction(R.id.menu_ordenar, 0)
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("SetOrderBottomSheetFragment")!!
        sheet.requireView().findViewById<View>(R.id.a_to_z_option).performClick()

        val sorted = account.mailsIn("INBOX").map { it.subject }.sortedBy { it.lowercase() }
        idleUntil { shownSubjects(activity).toList() == sorted }
        assertEquals(sorted, shownSubjects(activity).toList())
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
        assertEquals(listOf(latestAlert()), ShadowDialog.getShownDialogs().filter { it.isShowing && it is AlertDialog })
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
