/*
 * Serializable notification payload for a newly arrived mail, which toMailPreview turns into a
 * MailPreview for display.
 */
package br.com.obnelia.appmail.model.notification

import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.helper.DateFormat

import java.io.Serializable
import java.util.GregorianCalendar

data class NewNotificationData(
    val uid: Int,
    val user: String,
    val from: Person,
    val to: Person,
    val folder: String,
    val snippet: String = "",
    val subject: String = ""
) : Serializable {

    fun toMailPreview(): MailPreview {

        // The preview date is the moment of conversion in UOL form, not the mail's own time.
        val today = DateFormat().formatUolDate(GregorianCalendar())

        // Only uid, sender, the single recipient and subject are carried over; user, folder and
        // snippet are dropped.
        return MailPreview(
            uid,
            from,
            listOf(to),
            subject,
            false,
            false,
            false,
            false,
            false,
            today,
            false,
            false,
            null
        )
    }
}
