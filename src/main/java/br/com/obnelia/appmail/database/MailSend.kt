/*
 * MailSend adds Parcelable support to a MailDraft record so an outgoing mail can be passed between
 * Android components. writeToParcel writes id, referenceId, email, jsonMail and pathMail in a
 * fixed order, and the Parcel constructor reads them back in that same order, so both must change
 * together. CREATOR builds instances through that constructor. The mail-based constructor starts
 * with no id and an empty jsonMail, and uses the result of MailDocumentManager.createMail for the
 * outbox folder as pathMail.
 */
package br.com.obnelia.appmail.database

import android.os.Parcel
import android.os.Parcelable
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail

class MailSend(
    id: Long?,
    referenceId: Long?,
    email: String,
    jsonMail: String,
    pathMail: String,
) : MailDraft(id, referenceId, email, jsonMail, pathMail), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue is used for the two nullable Longs so that a null id or referenceId is
        // restored as null.
        dest.writeValue(id)
        dest.writeValue(referenceId)
        dest.writeString(email)
        dest.writeString(jsonMail)
        dest.writeString(pathMail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MailSend> {
        override fun createFromParcel(source: Parcel): MailSend {
            return MailSend(source)
        }

        override fun newArray(size: Int): Array<MailSend?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null string read from the parcel becomes "" because the fields are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
    )

    constructor(
        email: String,
        mail: Mail,
        reference: Reference?,
    ) : this(
        null,
        MailDraft.createReferenceId(reference),
        email,
        "",
        MailDocumentManager.instance.createMail(email, Folder.folderOutbox().folderName, null, mail),
    )
}
