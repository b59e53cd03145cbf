/*
 * Carries the changed search result and a folder; mail simply returns mailPreview, the same
 * object.
 */
package app.mail.events

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted after a search result changed (starred). Every list replaces its copy, whatever its
 * folder.
 */
class MailUpdatedEvent(
    val mailPreview: MailPreview,
    val folder: Folder
) {

    val mail: MailPreview
        get() = mailPreview
}
