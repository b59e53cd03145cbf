package app.mail.events

import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted when mails are deleted from a list or the reader.
 */
class DeleteMailsEvent(
    val mails: List<MailPreview>
)
