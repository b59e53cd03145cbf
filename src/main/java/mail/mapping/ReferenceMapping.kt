/*
 * Identifies an existing message by email, folder and uid, plus a send type string. It is
 * Serializable so it can travel inside MailSendMapping. Equality and hashing use all four fields.
 */
package mail.mapping

import java.io.Serializable

class ReferenceMapping(
    email: String,
    folder: String,
    uid: Int,
    sendType: String
) : Serializable {

    val email: String = email
    val folder: String = folder
    val uid: Int = uid
    val sendType: String = sendType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReferenceMapping) return false

        if (email != other.email) return false
        if (folder != other.folder) return false
        if (uid != other.uid) return false
        if (sendType != other.sendType) return false

        return true
    }

    /**
     * Combines the fields in the order equals checks them, with the usual 31 multiplier, to stay
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = email.hashCode()
        result = 31 * result + folder.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + sendType.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReferenceMapping(email=$email, folder=$folder, uid=$uid, sendType=$sendType)"
    }

}
