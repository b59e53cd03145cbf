package app.mail.events

import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted when a mail was queued in the outbox under localId.
 */
class OutboxAddEvent(
    val mail: MailPreview,
    val localId: Long
)
