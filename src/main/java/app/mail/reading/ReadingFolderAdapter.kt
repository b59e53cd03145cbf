/*
 * Only currentFolder is required; a host that overrides nothing else gives the pager no mails and
 * ignores close.
 */
package app.mail.reading

import br.com.obnelia.appmail.model.Folder

/**
 * The screen that hosts the reading pager: the folder read, the mails to page through, and closing.
 */
interface ReadingFolderAdapter {
    fun currentFolder(): Folder?
    fun buildItems(): List<MailReadingData> = emptyList()
    fun onClose() {}
}
