// The mailbox lists the server's inbox with its unread state, pages on
// scrolling, opens another folder from the drawer, and creates and renames folders. The
// rating prompt shows at its session, its choices labelled.
// The compose button writes a mail, the drawer's header switches accounts,
// the drawer opens the starred view, and a folder lists its subfolders, which open.
package br.com.obnelia.appmail

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.account.AccountManager
import app.box.view.BoxFragment
import app.ui.binding.MailViewBinding
import app.mail.download.HostKeyStore
import app.prefs.PreferenceKey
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import testsupport.MailboxScreen.boxFragment
import testsupport.MailboxScreen.drawerList
import testsupport.MailboxScreen.latestAlert
import testsupport.MailboxScreen.mailList
import testsupport.MailboxScreen.mailRows
import testsupport.MailboxScreen.message
import testsupport.MailboxScreen.openMailbox
import testsupport.Screens.all
import testsupport.Screens.chooseInPopup
import testsupport.Screens.clickRow
import testsupport.Screens.idleUntil
import testsupport.Screens.rowWith
import testsupport.Screens.texts

/**
 * Every test starts a new server, signs the account in and opens the mailbox on it; the shared
 * helpers poll until the server's changes show on screen.
 */
@RunWith(RobolectricTestRunner::class)
class MailboxTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"
    /**
     * A getter that looks the account up again in the current server's store on every read.
     */
    private val account get() = server.store.account(email)!!

    @Before
    fun setUp() {
        HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, account.email)
    }

    @After
    fun tearDown() = AppServer.stop(server)

    /**
     * The subjects currently shown as rows, taken from the keys of mailRows.
     */
    private fun shownSubjects(activity: BoxActivity) = mailRows(activity).keys

    /** Types a name in the folder dialog that shows and confirms it. */
    private fun confirmFolderName(name: String) {
        // The dialog must contain the text_input field; the !! fails otherwise.
        val dialog = latestAlert()
        dialog.findViewById<EditText>(R.id.text_input)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the app start handling the confirmed name before the caller polls.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theInboxListsTheServersMailsWithTheirUnreadState() {
        val activity = openMailbox()
        for (mail in account.mailsIn("INBOX")) { // scrolled to, as a person does on a short screen
            // imageButton2 is the row's unread marker; the row is found by its subject.
            val dot = MailViewBinding.bind(rowWith(mailList(activity), mail.subject)).imageButton2.visibility
            // Read mails hide the marker as INVISIBLE and unread ones show it; the subject is the
            // failure message.
            assertEquals(mail.subject, if (mail.read) View.INVISIBLE else View.VISIBLE, dot)
        }
        assertEquals("Caixa de entrada", activity.supportActionBar?.title)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val me = Person(email, "Ana Souza")
        // Adds uids 1000 to 1054 with subjects Oferta 0 to Oferta 54; their dates cycle through
        // ten values by i % 10.
        repeat(55) { i -> // past a V2 page (the config's constants_mail_list_page_size, 20)
            account.mails.add(Mail(1000 + i, "INBOX", Person("news@loja.example", "Loja"), listOf(me), emptyList(), emptyList(),
                "Oferta $i", "Texto $i", "text/plain", "2026111${i % 10}080000", true))
        }
        val activity = openMailbox()
        // The presenter's adapter is read directly to count loaded items, not only the rows on
        // screen.
        val box = activity.supportFragmentManager.fragments.filterIsInstance<BoxFragment>().first().boxPresenter
        // Only items that carry a mail preview are counted, so other rows in the adapter are left
        // out.
        fun mailCount() = box.adapter.items.count { it.mailPreview != null }
        idleUntil { mailCount() > 0 }
        // The first load brings exactly one page: 20.
        assertEquals(20, mailCount())

        val list = mailList(activity)
        // Scrolling to the last adapter position asks for the next page, giving 20 + 20 = 40.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idleUntil { mailCount() == 40 }
        assertEquals(40, mailCount())
    }

    @Test
    @Config(qualifiers = "h1200dp") // a screen tall enough for the whole inbox
    fun theSortSheetsChoiceSortsTheList() {
        val activity = openMailbox()
        // This item opens the sort sheet, found next by its tag; the !! throws if the sheet was
        // never added.
        activity.findViewById<Toolbar>(R.id.box_toolbar).menu.performIdentifierAction(R.id.menu_ordenar, 0)
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("SetOrderBottomSheetFragment")!!
        sheet.requireView().findViewById<View>(R.id.a_to_z_option).performClick()

        // Expected order: inbox subjects compared case-insensitively through lowercase.
        val sorted = account.mailsIn("INBOX").map { it.subject }.sortedBy { it.lowercase() }
        // Compares as lists, so both the order and the set of shown subjects must match.
        idleUntil { shownSubjects(activity).toList() == sorted }
        assertEquals(sorted, shownSubjects(activity).toList())
    }

    @Test
    fun anotherFolderOpensFromTheDrawer() {
        val activity = openMailbox()
        clickRow(drawerList(activity), "Enviados")
        idleUntil { "Relatório mensal" in shownSubjects(activity) }

        // Only the sent folder's mail is shown, and the title follows the folder.
        assertEquals(setOf("Relatório mensal"), shownSubjects(activity))
        assertEquals("Enviados", activity.supportActionBar?.title)
    }

    @Test
    fun aFolderIsCreatedAndRenamedAndADuplicateNameShowsItsError() {
        val activity = openMailbox()
        // Re-reads folder names from the server each call.
        val folders = { account.folders.map { it.name } }

        // The drawer row with this label opens the folder-name dialog.
        clickRow(drawerList(activity), activity.getString(R.string.create_folder_title))
        confirmFolderName("Viagens")
        idleUntil { "Viagens" in folders() }
        assertTrue(folders().toString(), "Viagens" in folders())

        // The user folders show once the drawer's "all folders" row is expanded; a long press offers rename.
        idleUntil { "Pasta criada com sucesso." == message(latestAlert()) }
        // Only one alert may be showing, the success one, so the rename dialog opened later is the
        // latest alert.
        assertEquals(listOf(latestAlert()), ShadowDialog.getShownDialogs().filter { it.isShowing && it is AlertDialog })
        // Closes the success alert before the drawer is used again.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        clickRow(drawerList(activity), activity.getString(R.string.nav_all_folders))
        // The long press goes to the row's container, which opens the popup that the next line
        // picks from.
        app.ui.binding.ImageTwoTextRowBinding.bind(rowWith(drawerList(activity), "Viagens")).container.performLongClick()
        chooseInPopup("Renomear")
        confirmFolderName("Ferias")
        idleUntil { "Ferias" in folders() }
        assertTrue(folders().toString(), "Ferias" in folders() && "Viagens" !in folders())

        // Uses a name that already exists on the server, so the app must answer with its
        // folder_exists message.
        clickRow(drawerList(activity), activity.getString(R.string.create_folder_title))
        confirmFolderName("Trabalho")
        idleUntil { message(latestAlert()) == activity.getString(R.string.folder_exists) }
        assertEquals(activity.getString(R.string.folder_exists), message(latestAlert()))
    }

    @Test
    fun theRatingPromptShowsAtItsSessionAndRateOpensTheStore() {
        // Remote Config enables the prompt at 8 sessions; this start is the eighth. The host creates Picasso's
        // provider (Robolectric leaves that out), and the prompt's icon comes from the app's own resources.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java, "br.com.obnelia.mail.uol.com.squareup.picasso")
        // Each pair is a key and its JSON or string value for the app's remote settings.
        AppServer.setConfig("rating_alert" to """{"enabled": true, "min_sessions": 8}""",
            "constants_url_app_icon_rating" to "android.resource://br.com.obnelia.mail.uol/drawable/ic_launcher")
        // Set to 7 so that opening the mailbox counts as session 8, the configured minimum.
        AppMail.preferences.setInt(PreferenceKey.SESSION_COUNTER, 7)
        val activity = openMailbox()
        // The prompt is the showing dialog that contains title_text6, told apart from any other
        // dialog.
        val shown = { ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(R.id.title_text6) != null } }
        idleUntil { shown() != null }
        val prompt = shown()!!
        val root = prompt.window!!.decorView
        assertTrue(texts(root).containsAll(listOf(activity.getString(R.string.rating_title), activity.getString(R.string.rating_later))))

        // The rate choice is the FrameLayout whose only text is rating_rate; single throws if none
        // or more than one match.
        all(root, FrameLayout::class.java).single { texts(it) == listOf(activity.getString(R.string.rating_rate)) }.performClick()
        ShadowLooper.idleMainLooper()
        // Rating starts an activity with the expected store URI, records IS_RATED and closes the
        // prompt.
        assertEquals("market://details?id=com.example.app", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(AppMail.preferences.getBoolean(PreferenceKey.IS_RATED, false))
        assertTrue(!prompt.isShowing)
    }

    @Test
    fun theComposeButtonOpensANewMail() {
        val activity = openMailbox()
        // The button only starts an activity; the recorded intent shows its target and the NEW
        // compose mode in its "type" extra.
        activity.findViewById<View>(R.id.floating_button).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WriteActivity::class.java.name, next.component?.className)
        assertEquals(WriteActivity.ComposeMode.NEW, next.getSerializableExtra("type"))
    }

    @Test
    fun theDrawerHeaderSwitchesToAnotherAccount() {
        // The account signed in last becomes current, so the mailbox opens on the test's own
        // account with a second one available.
        AppServer.signIn(server, "bruno@mail.example")
        AppServer.signIn(server, email)
        val activity = openMailbox()
        // Clicking the header switches the drawer to the account list.
        activity.findViewById<View>(R.id.nav_header).performClick()
        clickRow(drawerList(activity), "bruno@mail.example")
        idleUntil { "Relatório mensal" in shownSubjects(activity) }

        assertEquals("bruno@mail.example", AccountManager.getCurrentEmail())
        assertEquals(setOf("Relatório mensal"), shownSubjects(activity))
    }

    @Test
    fun theStarredViewOpensFromTheDrawer() {
        val activity = openMailbox()
        clickRow(drawerList(activity), "Destacados")
        // Waits for one row, as one starred mail is expected, then compares with the starred mails
        // on the server.
        idleUntil { shownSubjects(activity).size == 1 }

        assertEquals(account.mailsIn("INBOX").filter { it.starred }.map { it.subject }.toSet(), shownSubjects(activity))
        assertEquals("Destacados", activity.supportActionBar?.title)
    }

    @Test
    fun aFolderListsItsSubfoldersAndOneOpens() {
        // The dot in the name makes it a subfolder of Trabalho; its only mail has uid 2000.
        account.folders.add(mailserver.Folder("Trabalho.Clientes", "user"))
        account.mails.add(Mail(2000, "Trabalho.Clientes", Person("cliente@firma.example", "Cliente"), listOf(Person(email, "Ana Souza")),
            emptyList(), emptyList(), "Pedido 42", "Texto", "text/plain", "20261214080000", true))
        val activity = openMailbox()
        clickRow(drawerList(activity), activity.getString(R.string.nav_all_folders))
        clickRow(drawerList(activity), "Trabalho")
        // Waits until the list shows Trabalho, whose subfolders appear as rows in the mail list.
        idleUntil { boxFragment(activity)?.folder?.folderName == "Trabalho" }
        clickRow(mailList(activity), "Clientes")
        idleUntil { "Pedido 42" in shownSubjects(activity) }

        assertEquals(setOf("Pedido 42"), shownSubjects(activity))
        // The title shows only the last part of the subfolder's name.
        assertEquals("Clientes", activity.supportActionBar?.title)
    }
}
