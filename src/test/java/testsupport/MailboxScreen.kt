/*
 * Gives tests a view of the running mailbox: its mail rows keyed by subject, its drawer, its
 * reading pane, and its folder picker and alerts. openMailbox and mailRows poll the BoxFragment's
 * RecyclerView, which returns empty until the fragment's binding is ready. finishAsyncTasks drains
 * the AsyncTask queue that the reading pane loads from, and must run before a tap expects a mail
 * to open. pickFolder plays the whole round trip to MoveActivity and back.
 */
package testsupport

import android.app.Activity
import android.app.Dialog
import android.os.AsyncTask
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.box.view.BoxFragment
import app.box.view.ReadMailFragment
import app.ui.binding.MailViewBinding
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.MoveActivity
import br.com.obnelia.appmail.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.Screens.clickRow
import testsupport.Screens.idleUntil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The started mailbox as a test sees it: its mail rows, its drawer, its reader, its folder picker, its latest alert. */
object MailboxScreen {
    /** Starts the mailbox and waits for its first mails. */
    fun openMailbox(): BoxActivity {
        val activity = Robolectric.buildActivity(BoxActivity::class.java).setup().get()
        // Screens.idleUntil gives up after 100 rounds, so the activity is returned even if no row
        // appeared.
        idleUntil { mailRows(activity).isNotEmpty() }
        return activity
    }

    fun boxFragment(activity: BoxActivity): BoxFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<BoxFragment>().firstOrNull()

    /**
     * !! throws while the box fragment isn't attached.
     */
    fun mailList(activity: BoxActivity): RecyclerView = boxFragment(activity)!!.boxPresenter.recyclerView

    /** The mail rows on screen, by subject. */
    fun mailRows(activity: BoxActivity): Map<String, MailViewBinding> {
        // Until the fragment's binding is ready, an empty map is returned, so callers keep polling
        // instead of failing.
        val list = boxFragment(activity)?.takeIf { it.isBindingReady() }?.boxPresenter?.recyclerView ?: return emptyMap()
        // Children that don't bind as a mail row are skipped by runCatching. If two rows share a
        // subject, the later one wins the key.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { row -> runCatching { MailViewBinding.bind(row) }.getOrNull() }
            .associateBy { it.subjectMail.text.toString() }
    }

    fun drawerList(activity: BoxActivity): RecyclerView = activity.findViewById(R.id.drawer_recycler_view)

    /** Whether a mail has loaded in this screen's reading pane (the mailbox's, or the reader's). */
    fun readerReady(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<ReadMailFragment>().any { it.isMailReady() }

    /** Waits for the AsyncTasks started so far to end and hands on their results: the reading pane loads the list's mails in one, and a tap before that finds no mail to open. */
    fun finishAsyncTasks() {
        // Idling first lets main-thread posts start the tasks they queue.
        ShadowLooper.idleMainLooper()
        val done = CountDownLatch(1)
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
        // task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
        // After 30 seconds the wait ends anyway and the result is ignored.
        done.await(30, TimeUnit.SECONDS)
        // Delivers the results the tasks posted back to the main looper.
        ShadowLooper.idleMainLooper()
    }

    /** Picks [folder] in the folder picker that [from] started and hands the picker's answer back to [from]. */
    fun pickFolder(from: Activity, folder: String): MoveActivity {
        // Takes the request [from] started, so its intent can be matched when the answer is handed
        // back.
        val request = shadowOf(from).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(MoveActivity::class.java, request.intent).setup().get()
        // clickRow scrolls to the folder's row if needed and taps it.
        clickRow(picker.findViewById(R.id.list), folder)
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        ShadowLooper.idleMainLooper()
        return picker
    }

    /**
     * Throws ClassCastException if the latest dialog is not an appcompat AlertDialog, and fails
     * when no dialog has been shown.
     */
    fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * With no message view, the nullable toString gives the string "null".
     */
    fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)?.text.toString()
}
