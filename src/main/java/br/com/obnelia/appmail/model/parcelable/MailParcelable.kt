/*
 * Carries a full Mail, including its body and recipient lists, through an Android Parcel.
 * writeToParcel writes every field in a fixed sequence, and the Parcel constructor, created via
 * CREATOR, reads them back in exactly that sequence, so adding or reordering a field means
 * changing both sides together. The body is gzip-compressed before writing and decompressed on
 * read. A null mail writes nothing, and an empty parcel leaves mail null, falling back to the
 * current date and HTML mime type only for null strings.
 */
package br.com.obnelia.appmail.model.parcelable

import util.gzip
import app.calendar.util.gunzip

import android.os.Parcel
import android.os.Parcelable

import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.CalendarEvent
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.helper.DateFormat

import java.util.GregorianCalendar

class MailParcelable(var mail: Mail? = null) : Parcelable {

    constructor(parcel: Parcel) : this() {
        if (parcel.dataSize() > 0) {
            mail = Mail(
                    uid = parcel.readInt(),
                    sender = parcel.readSerializable() as Person,
                    to = arrayListOf<Person>().apply {
                        // readArray consumes the count-prefixed values that writeList produced;
                        // entries that are not Person are dropped, and the !! assumes a list
                        // rather than null was written.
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
                    body = run {
                        // The explicit size written before the compressed bytes sizes this buffer,
                        // which readByteArray then fills; if the body compressed to 120 bytes, 120
                        // is read here and exactly 120 bytes must follow.
                        val byteArray = ByteArray(parcel.readInt())
                        parcel.readByteArray(byteArray)
                        byteArray.gunzip()
                    },
                    mimeType = parcel.readString() ?: MimeTypeMail.HTML.value,
                    cc = arrayListOf<Person>().apply {
                        parcel.readArray(Person::class.java.classLoader)!!.forEach {
                            if (it is Person) add(it) }
                    },
                    bcc = arrayListOf<Person>().apply {
                        parcel.readArray(Person::class.java.classLoader)!!.forEach {
                            if (it is Person) add(it) }
                    },
                    attachments = arrayListOf<Attachment>().apply {
                        parcel.readArray(Attachment::class.java.classLoader)!!.forEach {
                            if (it is Attachment) add(it) }
                    },
                    calendar = parcel.readSerializable() as? CalendarEvent,
                    openInlineCss = parcel.readString() ?: ""
            )
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        mail?.let {
            parcel.writeInt(it.uid)
            // Read back with a plain cast to Person, so a sender must be present for reading to
            // succeed.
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
            // Compression shrinks large bodies inside the parcel; the size goes first because the
            // reader needs it to allocate its buffer.
            val gzip = it.body.gzip()
            parcel.writeInt(gzip.size)
            parcel.writeByteArray(gzip)
            parcel.writeString(it.mimeType)
            parcel.writeList(it.cc)
            parcel.writeList(it.bcc)
            parcel.writeList(it.attachments)
            // calendar may be null; the reader uses a safe cast, so a missing event comes back as
            // null.
            parcel.writeSerializable(it.calendar)
            parcel.writeString(it.openInlineCss)
        }
    }

    companion object CREATOR : Parcelable.Creator<MailParcelable> {
        override fun createFromParcel(parcel: Parcel): MailParcelable {
            return MailParcelable(parcel)
        }

        override fun newArray(size: Int): Array<MailParcelable?> {
            return arrayOfNulls(size)
        }

    }
}
