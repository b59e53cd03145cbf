/*
 * Pages through a list of mails and gives each page a reading fragment for the current folder.
 * Pages are matched to mails by uid. getItemId combines the folder hash with the uid, and
 * getItemPosition looks up a fragment's uid in the list. So after the list changes, each kept
 * fragment moves to its mail's new position or is dropped. The adapter shares the mutable list it
 * was given, exposes it as mails, and remembers the page last set as primary through a weak
 * reference.
 */
package pager

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.box.view.ReadMailFragment
import app.mail.log.AppLog
import app.mail.reading.MailReadingData
import androidx.fragment.app.FragmentPagerAdapter
import br.com.obnelia.appmail.model.Folder
import java.lang.ref.WeakReference

class MailReadingPagerAdapter(
    private val mailsReadingData: MutableList<MailReadingData>,
    fm: FragmentManager,
    var folder: Folder?
) : FragmentPagerAdapter(fm, 0) { // 0: each page is told whether it is shown (ReadMailFragment.setUserVisibleHint)

    private var currentPrimaryItem: WeakReference<ReadMailFragment>? = null

    override fun getCount() = mailsReadingData.size


    // -2: the item has no position any more
    override fun getItemPosition(item: Any): Int {
        folder?.let {
            // A non-reading fragment, missing preview or negative uid skips the lookup. A uid not
            // in the list gives -1 from findPositionByUid, which becomes -2 below.
            val itemPosition = ((item as? ReadMailFragment)?.getMailPreview()?.uid ?: -1).takeIf { it >= 0 }?.let {
                findPositionByUid(it)
            } ?: -2
            return if (itemPosition >= 0) itemPosition else -2
        }
        // Without a folder, every page is treated as gone.
        return -2
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        (item as? ReadMailFragment)?.let { currentPrimaryItem = WeakReference(it) }
    }

    override fun getItem(position: Int): Fragment {
        val mailReadingData = mailsReadingData.getOrNull(position)
        val mailPreview = mailReadingData?.mailPreview
        val mailLocalId = mailReadingData?.localId
        // An empty Fragment is returned when the position or folder is missing, so the pager still
        // gets a page.
        return if (mailPreview == null || folder == null) {
            AppLog.warn("getItem", "Not found position[$position] and folder[$folder]")
            Fragment()
        } else ReadMailFragment.newInstance(mailPreview, folder!!, mailLocalId ?: -1)
    }

    override fun getItemId(position: Int): Long {
        // Example: folder hash 1000 and uid 42 give id 1042. With no folder or mail at that
        // position, the base position-based id is used.
        return folder?.hashCode()?.let { folderHash ->
            mailsReadingData.getOrNull(position)?.mailPreview?.uid?.let { uid -> folderHash.toLong() + uid }
        } ?: super.getItemId(position)
    }

    val mails: MutableList<MailReadingData>
        get() = mailsReadingData

    /**
     * Linear scan that returns the first index whose uid matches, or -1.
     */
    fun findPositionByUid(uid: Int): Int {
        var i = 0
        mailsReadingData.forEach {
            when {
                it.mailPreview.uid == uid -> return i
            }
            i++
        }
        return -1
    }

    val primaryItem: WeakReference<ReadMailFragment>?
        get() {
            return currentPrimaryItem
        }

}
