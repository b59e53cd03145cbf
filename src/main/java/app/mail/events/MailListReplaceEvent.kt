package app.mail.events

import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted when the list holds new copies of these previews; an open reader copies the star of its
 * mail.
 */
class MailListReplaceEvent(
    val previews: List<MailPreview>
)
