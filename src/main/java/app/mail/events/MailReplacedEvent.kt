/*
 * Carries the changed mail and its folder; mail returns mailPreview itself, so both names read the
 * same object.
 */
package app.mail.events

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted after a mail changed from another screen. Lists of that folder replace their copy and pass
 * it on as MailListReplaceEvent.
 */
class MailReplacedEvent(
    val mailPreview: MailPreview,
    val folder: Folder
) {

    val mail: MailPreview
        get() = mailPreview
}
