/*
 * Holds the payload of a mail to send as a Serializable value. The setters on to, cc, bcc and
 * attachments turn empty lists into null, and init re-assigns the constructor values so those
 * setters actually run. equals, hashCode and toString cover every field except reference, which
 * stays mutable and is filled in after construction.
 */
package mail.mapping

import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Person
import java.io.Serializable

class MailSendMapping(
    sender: Person,
    to: List<Person>?,
    cc: List<Person>?,
    bcc: List<Person>?,
    mimeType: String,
    subject: String,
    body: String,
    hasPriority: Boolean,
    attachments: List<Attachment>?
) : Serializable {

    val sender: Person = sender
    var to: List<Person>? = to
        private set(value) {
            // For example, an empty list stored here becomes null, while a null or non-empty list
            // is kept as is. The same rule applies to cc, bcc and attachments.
            field = if (value?.isEmpty() == true) null else value
        }
    var cc: List<Person>? = cc
        private set(value) {
            field = if (value?.isEmpty() == true) null else value
        }
    var bcc: List<Person>? = bcc
        private set(value) {
            field = if (value?.isEmpty() == true) null else value
        }
    val mimeType: String = mimeType
    val subject: String = subject
    val body: String = body
    val hasPriority: Boolean = hasPriority
    /**
     * Read-only view of the private attachments property, so outside code sees the normalized
     * value but cannot replace it.
     */
    val attachmentsList: List<Attachment>?
        get() = attachments
    private var attachments: List<Attachment>? = attachments
        set(value) {
            field = if (value?.isEmpty() == true) null else value
        }

    /**
     * Set by the mapper only when the draft has a reference. It is left out of equals and
     * hashCode, so two payloads that differ only here compare equal.
     */
    var reference: ReferenceMapping? = null

    // empty lists are stored as null
    init {
        // Property initializers write the backing fields directly without calling the setters.
        // Without these assignments, empty lists would survive.
        this.to = to
        this.cc = cc
        this.bcc = bcc
        this.attachments = attachments
    }

    /**
     * Because of the normalization, a payload built with an empty to list equals one built with a
     * null to list. The lists themselves are compared element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MailSendMapping) return false

        if (sender != other.sender) return false
        if (to != other.to) return false
        if (cc != other.cc) return false
        if (bcc != other.bcc) return false
        if (mimeType != other.mimeType) return false
        if (subject != other.subject) return false
        if (body != other.body) return false
        if (hasPriority != other.hasPriority) return false
        if (attachments != other.attachments) return false

        return true
    }

    /**
     * Uses the same fields as equals so equal objects share a hash. Null lists contribute 0.
     */
    override fun hashCode(): Int {
        var result = sender.hashCode()
        result = 31 * result + (to?.hashCode() ?: 0)
        result = 31 * result + (cc?.hashCode() ?: 0)
        result = 31 * result + (bcc?.hashCode() ?: 0)
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + subject.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + hasPriority.hashCode()
        result = 31 * result + (attachments?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MailSendMapping(sender=$sender, to=$to, cc=$cc, bcc=$bcc, mimeType=$mimeType, subject=$subject, body=$body, hasPriority=$hasPriority, attachments=$attachments)"
    }
}
