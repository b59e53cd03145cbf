package testsupport

import android.app.Dialog
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.box.view.BoxFragment
import app.ui.binding.MailViewBinding
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.R
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import testsupport.Screens.idleUntil

/** The started mailbox as a test sees it: its mail rows, its drawer, its latest alert. */
object MailboxScreen {
    /** Starts the mailbox and waits for its first mails. */
    fun openMailbox(): BoxActivity {
        val activity = Robolectric.buildActivity(BoxActivity::class.java).setup().get()
        idleUntil { mailRows(activity).isNotEmpty() }
        return activity
    }

    fun boxFragment(activity: BoxActivity): BoxFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<BoxFragment>().firstOrNull()

    fun mailList(activity: BoxActivity): RecyclerView = boxFragment(activity)!!.boxPresenter.recyclerView

    /** The mail rows on screen, by subject. */
    fun mailRows(activity: BoxActivity): Map<String, MailViewBinding> {
        val list = boxFragment(activity)?.takeIf { it.isBindingReady() }?.boxPresenter?.recyclerView ?: return emptyMap()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { row -> runCatching { MailViewBinding.bind(row) }.getOrNull() }
            .associateBy { it.subjectMail.text.toString() }
    }

    fun drawerList(activity: BoxActivity): RecyclerView = activity.findViewById(R.id.drawer_recycler_view)

    fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message)?.text.toString()
}
