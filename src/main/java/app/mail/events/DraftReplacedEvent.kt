package app.mail.events

import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted when the local draft with localId was saved again.
 */
class DraftReplacedEvent(
    val localId: Long,
    val mail: MailPreview
)
