package br.com.obnelia.app.mail.drive

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager
import br.com.obnelia.appmail.R
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import java.util.concurrent.TimeUnit

/** Cloud drive (issue 21): the root folder lists the server's root folders and files. */
@RunWith(RobolectricTestRunner::class)
class DriveFolderListTest {
    private var server: MailServer? = null

    @Before fun setUp() {
        app.mail.download.HostKeyStore.install()
        server = AppServer.start()
        val store = server!!.store
        val account = store.accounts.values.first { it.driveFiles != null }
        AccountManager.addAccount(account.email, store.newToken(account), subscribeTokenRegistration = false)
        AccountManager.setCurrentEmail(account.email)
    }

    @After fun tearDown() = AppServer.stop(server)

    @Test fun theRootFolderListsTheServersFoldersAndFiles() {
        val account = server!!.store.accounts.values.first { it.driveFiles != null }
        val expected = account.driveFolders.orEmpty().filter { it.parent == null }.map { it.name } +
            account.driveFiles!!.filter { it.folder == null }.map { it.name }
        assertTrue(expected.isNotEmpty())

        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(AttachmentDriveFileActivity::class.java,
            Intent(app, AttachmentDriveFileActivity::class.java)).setup().get()
        val shown = mutableListOf<String>()
        for (i in 0 until 50) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
            if (list != null) {
                list.measure(0, 0); list.layout(0, 0, 1080, 5000)
                shown.clear()
                for (c in 0 until list.childCount) list.getChildAt(c).findViewById<TextView>(R.id.name_text)?.let { shown += it.text.toString() }
                if (shown.containsAll(expected)) break
            }
            Thread.sleep(20)
        }
        assertTrue("shown $shown, expected $expected", shown.containsAll(expected))
    }
}
