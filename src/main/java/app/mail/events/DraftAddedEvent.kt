package app.mail.events

import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted when a draft was saved locally under localId.
 */
class DraftAddedEvent(
    val mail: MailPreview,
    val localId: Long
)
