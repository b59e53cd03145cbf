/*
 * All three callbacks have empty defaults, so a listener overrides only the events it needs.
 */
package reading

/**
 * Told by MailReadingAdapter what the reading pager shows: the page picked, the mails loaded, or no mail.
 */
interface ReadingListener {
    fun onPagePositionChanged(position: Int, selected: Boolean) {}
    fun onReadMail() {}
    fun onNoMailSelected() {}
}
