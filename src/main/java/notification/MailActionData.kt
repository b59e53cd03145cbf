/*
 * Carries the identifying details of one mail through intents as a Parcelable, so notification
 * action buttons can hand them to their receiver. Equality and hashing cover all four fields, and
 * toString feeds the debug log that is written when the action intent is built.
 */
package notification

import android.os.Parcel
import android.os.Parcelable

class MailActionData(val mailUid: Int, val userEmail: String, val folderName: String, val senderEmail: String) : Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them, an int and then three
     * strings. A null string becomes an empty one, so the non-null properties always hold a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MailActionData) return false
        if (mailUid != other.mailUid) return false
        if (userEmail != other.userEmail) return false
        if (folderName != other.folderName) return false
        if (senderEmail != other.senderEmail) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mailUid.hashCode()
        result = 31 * result + userEmail.hashCode()
        result = 31 * result + folderName.hashCode()
        result = 31 * result + senderEmail.hashCode()
        return result
    }

    override fun toString(): String {
        return "mailUID=$mailUid, folderName=$folderName, senderEmail=$senderEmail, userEmail=$userEmail"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mailUid)
        parcel.writeString(userEmail)
        parcel.writeString(folderName)
        parcel.writeString(senderEmail)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
     * machinery looks up when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<MailActionData> {

        override fun createFromParcel(parcel: Parcel): MailActionData {
            return MailActionData(parcel)
        }

        override fun newArray(size: Int): Array<MailActionData?> {
            return arrayOfNulls(size)
        }
    }

}
