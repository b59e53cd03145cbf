/*
 * Robolectric tests run the drive attachment screen against a local mail server that is started
 * before each test, with an account signed in, and stopped after it. The helpers build the screen,
 * pump the main looper until a condition holds, and lay out the list to read row names. They also
 * click rows by name and gather fragments from every level. The tests cover the root listing,
 * attaching a file from a subfolder, a detail dialog closing on recreation, the no-storage dialog,
 * and the alarm-driven removal of downloads older than a day.
 */
package br.com.obnelia.app.mail.drive

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager
import app.files.FileAnalyzer
import br.com.obnelia.app.mail.drive.data.FileAttached
import br.com.obnelia.app.mail.drive.ui.fragment.NoStorageAlertDialogFragment
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.broadcast.DriveCleanOldDataReceiver
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import testsupport.Screens
import java.io.File
import java.util.concurrent.TimeUnit

/** Cloud drive: browse the server's folders, analyse and download a file, no storage, old downloads cleaned. */
@RunWith(RobolectricTestRunner::class)
class DriveFolderListTest {
    /**
     * Set in setUp and stopped in tearDown; tests read it with !! and assume setUp has run.
     */
    private var server: MailServer? = null
    private val context get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        // Runs before the server starts, and signIn runs after it, because signIn reads accounts
        // and tokens from the running server's store.
        app.mail.download.HostKeyStore.install()
        server = AppServer.start()
        signIn("ana@mail.example")
    }

    @After fun tearDown() = AppServer.stop(server)

    private fun signIn(email: String) {
        val store = server!!.store
        // The token comes from the server's own store, so an email with no account there fails
        // here with a NullPointerException.
        AccountManager.addAccount(email, store.newToken(store.account(email)!!), subscribeTokenRegistration = false)
        AccountManager.setCurrentEmail(email)
    }

    private fun openDrive(): AttachmentDriveFileActivity =
        Robolectric.buildActivity(AttachmentDriveFileActivity::class.java,
            Intent(context, AttachmentDriveFileActivity::class.java)).setup().get()

    /**
     * Gives up after 100 rounds without failing, so each caller asserts the condition again
     * itself. Each round advances the main looper by 100 ms and sleeps 20 ms so background work
     * can finish.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(100) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** The names the drive list shows. */
    private fun shown(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view) ?: return emptyList()
        // A RecyclerView creates no child rows until it is measured and laid out, so childCount
        // would be 0 without this. Only rows that fit within the 5000 px height are read.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.name_text)?.text?.toString() }
    }

    /** Clicks the row that shows [name]. */
    private fun clickRow(activity: Activity, name: String) {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // first throws NoSuchElementException when no laid-out row shows the name.
        var row: View = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name_text)?.text?.toString() == name }.findViewById(R.id.name_text)
        // The listener may sit on an ancestor of the name text, so this climbs parents until it
        // finds the view that handles the click.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun fragments(activity: AttachmentDriveFileActivity): List<Fragment> {
        // Depth-first: each fragment comes before its child fragments, which catches dialogs shown
        // from child fragment managers.
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        return activity.supportFragmentManager.fragments.flatMap { all(it) }
    }

    @Test fun theRootFolderListsTheServersFoldersAndFiles() {
        // The expected root listing is the top-level folders followed by the top-level files;
        // containsAll below ignores order and extra rows.
        val account = server!!.store.accounts.values.first { it.driveFiles != null }
        val expected = account.driveFolders.orEmpty().filter { it.parent == null }.map { it.name } +
            account.driveFiles!!.filter { it.folder == null }.map { it.name }
        assertTrue(expected.isNotEmpty())

        val activity = openDrive()
        idleUntil { shown(activity).containsAll(expected) }
        assertTrue("shown ${shown(activity)}, expected $expected", shown(activity).containsAll(expected))
    }

    @Test fun aFileInASubfolderIsAnalysedAndAttachedWithTheServersBytes() {
        // The compose screen's attach item offers the drive in its popup.
        val compose = Robolectric.buildActivity(WriteActivity::class.java, Intent(context, WriteActivity::class.java)).setup().get()
        val bar = compose.findViewById<RecyclerView>(R.id.text_formatting)
        // The formatting bar fills its rows asynchronously, so the test waits for at least one row
        // before searching it.
        idleUntil { bar.childCount > 0 }
        (0 until bar.childCount).map { bar.getChildAt(it) }
            .first { row -> Screens.all(row, View::class.java).any { it.contentDescription == "Selecionar anexo" } }.performClick()
        ShadowLooper.idleMainLooper()
        // The popup is a separate window, so the item is found by scanning all windows rather than
        // the activity's views.
        Screens.windows().firstNotNullOf { it.findViewById<View>(R.id.textTail) }.performClick()
        val request = shadowOf(compose).nextStartedActivityForResult
        val activity = Robolectric.buildActivity(AttachmentDriveFileActivity::class.java, request.intent).setup().get()
        idleUntil { shown(activity).contains("Documentos") }
        clickRow(activity, "Documentos")
        idleUntil { shown(activity).contains("planilha.csv") }
        // Opening the folder replaces the list, so a root-level file must no longer appear.
        assertTrue(shown(activity).toString(), shown(activity).contains("planilha.csv") && !shown(activity).contains("contrato.pdf"))

        clickRow(activity, "planilha.csv")
        // single fails if the click opened no detail dialog or more than one.
        val detail = fragments(activity).filterIsInstance<DialogFragment>().single()
        detail.requireView().findViewById<View>(R.id.attach_button).performClick()
        idleUntil { activity.isFinishing }

        val file = server!!.store.account("ana@mail.example")!!.driveFiles!!.first { it.name == "planilha.csv" }
        // The attach flow leaves the server-side file marked CLEAN, and the downloaded bytes must
        // equal the server's data.
        assertEquals("CLEAN", file.status)
        val attached = shadowOf(activity).resultIntent.getParcelableExtra<FileAttached>("drive_result_file_attached_arg")!!
        assertEquals(file.id to file.name, attached.id to attached.name)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The download location is worked out from the file's id and name by the FileAnalyzer that
        // Koin provides.
        val downloaded = get<FileAnalyzer>(FileAnalyzer::class.java).getDestinationFile(file.id, file.name, context)
        assertArrayEquals(file.data, downloaded.readBytes())
        shadowOf(compose).receiveResult(request.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        ShadowLooper.idleMainLooper()
        assertTrue(Screens.texts(compose.findViewById(R.id.list)).toString(), "planilha.csv" in Screens.texts(compose.findViewById(R.id.list)))
    }

    @Test fun aFilesDetailClosesWhenTheScreenIsRecreated() {
        val name = server!!.store.account("ana@mail.example")!!.driveFiles!!.first { it.folder == null }.name
        val controller = Robolectric.buildActivity(AttachmentDriveFileActivity::class.java,
            Intent(context, AttachmentDriveFileActivity::class.java)).setup()
        idleUntil { shown(controller.get()).contains(name) }
        clickRow(controller.get(), name)
        assertEquals(1, fragments(controller.get()).filterIsInstance<DialogFragment>().size)

        // A rotation recreates the screen and its fragments; the detail has lost its file, so it closes.
        controller.recreate()
        idleUntil { shown(controller.get()).contains(name) }
        assertEquals(emptyList<Fragment>(), fragments(controller.get()).filterIsInstance<DialogFragment>())
        assertTrue(shown(controller.get()).contains(name))
    }

    @Test fun anAccountWithoutStorageShowsItsDialog() {
        signIn("bruno@mail.example")
        val activity = openDrive()
        // The dialog is waited for until its view exists, since requireView below would throw
        // before then.
        idleUntil { fragments(activity).any { it is NoStorageAlertDialogFragment && it.view != null } }
        val dialog = fragments(activity).filterIsInstance<NoStorageAlertDialogFragment>().single()
        assertNotNull(dialog.requireView().findViewById<View>(R.id.open_button))
    }

    @Test fun downloadsOlderThanADayAreCleanedAndNewerOnesKept() {
        val root = File(files.FileAnalyzer.getDriveDirPath(context), "session")
        // Each download sits in its own directory under session, and the age check is made on
        // those directories.
        val old = File(root, "101").apply { mkdirs(); File(this, "contrato.pdf").writeText("old") }
        val recent = File(root, "102").apply { mkdirs(); File(this, "planilha.csv").writeText("new") }
        // Only the directory is backdated, to 25 hours, past the one-day limit; the recent
        // directory keeps the current time.
        old.setLastModified(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25))

        // The cleaner runs from the alarm the app schedules at its start.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == DriveCleanOldDataReceiver::class.java.name }
        // The alarm's PendingIntent is fired directly instead of advancing the clock, and the
        // looper is idled so that the receiver runs.
        alarm.operation!!.send()
        ShadowLooper.idleMainLooper()

        assertFalse(old.exists())
        assertTrue(File(recent, "planilha.csv").exists())
    }
}
