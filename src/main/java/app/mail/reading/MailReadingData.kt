/*
 * Bundles a mail preview, its recycleIndex and a local id that may be null.
 */
package app.mail.reading

import br.com.obnelia.appmail.model.MailPreview

data class MailReadingData(
    val recycleIndex: Int,
    val mailPreview: MailPreview,
    val localId: Long?
)
