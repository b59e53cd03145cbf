package app.mail.events

import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted when the server draft with uid was replaced by the local draft localId.
 */
class DraftUidReplacedEvent(
    val uid: Long,
    val localId: Long,
    val mail: MailPreview
)
