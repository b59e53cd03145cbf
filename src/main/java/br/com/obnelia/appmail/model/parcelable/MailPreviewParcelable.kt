/*
 * Carries a MailPreview through an Android Parcel using the same leading field sequence as the
 * full mail wrapper, ending with a text snippet instead of a body, lists and attachments.
 * writeToParcel and the Parcel constructor must agree on that order exactly. A null preview writes
 * nothing, and an empty parcel leaves mailPreview null.
 */
package br.com.obnelia.appmail.model.parcelable

import android.os.Parcel
import android.os.Parcelable

import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.helper.DateFormat

import java.util.GregorianCalendar

class MailPreviewParcelable(var mailPreview: MailPreview? = null) : Parcelable {

    constructor(parcel: Parcel) : this() {
        if (parcel.dataSize() > 0) {
            mailPreview = MailPreview(
                    uid = parcel.readInt(),
                    sender = parcel.readSerializable() as Person,
                    _to = arrayListOf<Person>().apply {
                        // Recipients written from the to property come back into the _to
                        // constructor parameter; readArray reads writeList's count-prefixed values
                        // and keeps only Person entries.
                        parcel.readArray(Person::class.java.classLoader)!!.forEach {
                            if (it is Person) add(it) }
                    },
                    subject = parcel.readString() ?: "",
                    hasAttachment = parcel.readByte() == 1.toByte(),
                    hasCalendar = parcel.readByte() == 1.toByte(),
                    hasPriority = parcel.readByte() == 1.toByte(),
                    starred = parcel.readByte() == 1.toByte(),
                    read = parcel.readByte() == 1.toByte(),
                    date = parcel.readString() ?: DateFormat().formatUolDate(GregorianCalendar()),
                    answered = parcel.readByte() == 1.toByte(),
                    forwarded = parcel.readByte() == 1.toByte(),
                    snippet = parcel.readString() ?: ""
            )
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        mailPreview?.let {
            parcel.writeInt(it.uid)
            // Written with writeSerializable and read back with a non-null cast, so the sender
            // must be present for reading to succeed.
            parcel.writeSerializable(it.sender)
            parcel.writeList(it.to)
            parcel.writeString(it.subject)
            parcel.writeByte((if (it.hasAttachment) 1 else 0).toByte())
            parcel.writeByte((if (it.hasCalendar) 1 else 0).toByte())
            parcel.writeByte((if (it.hasPriority) 1 else 0).toByte())
            parcel.writeByte((if (it.starred) 1 else 0).toByte())
            parcel.writeByte((if (it.read) 1 else 0).toByte())
            parcel.writeString(it.date)
            parcel.writeByte((if (it.answered) 1 else 0).toByte())
            parcel.writeByte((if (it.forwarded) 1 else 0).toByte())
            // Snippet is written last; a null snippet is restored as an empty string, as is a null
            // subject.
            parcel.writeString(it.snippet)
        }
    }

    companion object CREATOR : Parcelable.Creator<MailPreviewParcelable> {
        override fun createFromParcel(parcel: Parcel): MailPreviewParcelable {
            return MailPreviewParcelable(parcel)
        }

        override fun newArray(size: Int): Array<MailPreviewParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
