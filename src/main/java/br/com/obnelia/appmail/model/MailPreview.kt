/*
 * Holds a summary of one mail item, read from JSON by Gson, where the keys "to", "has_attachment",
 * "has_calendar" and "has_priority" map to the properties. Getters derive a subject placeholder,
 * formatted dates and a non-null recipient list. Ordering two previews uses uid alone.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.helper.DateFormat
import java.util.Comparator

/**
 * Item de e-mail com informações resumidas
 *
 * @param uid Código único do email
 */

open class MailPreview(
    override val uid: Int,
    override val sender: Person,
    @SerializedName("to") private val _to: List<Person>?,
    val subject: String,
    @SerializedName("has_attachment") val hasAttachment: Boolean,
    @SerializedName("has_calendar") val hasCalendar: Boolean,
    @SerializedName("has_priority") val hasPriority: Boolean,
    var starred: Boolean,
    var read: Boolean,
    val date: String,
    val answered: Boolean,
    val forwarded: Boolean,
    val snippet: String?
) : Comparator<MailPreview>, MailAccess {

    /**
     * A blank subject such as "  " shows as "(sem assunto)".
     */
    val displaySubject: String
        get() {
            return if (subject.isBlank())
                "(sem assunto)"
            else
                subject
        }

    /**
     * Each read builds a new DateFormat and reformats date, with nothing cached.
     */
    val fullDate get() = DateFormat().getFullDate(date)

    val shortDate get() = DateFormat().getShortDate(date)

    /**
     * When the JSON has no "to" key, _to is null and this returns an empty list.
     */
    val to: List<Person>
        get() = _to ?: emptyList()

    /**
     * Sums the hashes of email and folder name plus uid, with Int overflow wrapping.
     */
    fun getHashId(email: String, folder: Folder): Int {
        return (email.hashCode()
                + folder.folderName.hashCode()
                + uid)
    }

    /**
     * Ignores the receiver and orders only the two arguments by uid.
     */
    override fun compare(o1: MailPreview, o2: MailPreview): Int {
        return o1.uid.compareTo(o2.uid)
    }
}
