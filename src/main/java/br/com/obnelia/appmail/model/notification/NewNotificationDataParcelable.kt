/*
 * Parcelable wrapper that moves a NewNotificationData through a Parcel. writeToParcel writes the
 * fields in a fixed order and the Parcel constructor reads them back in that same order, so both
 * must change together.
 */
package br.com.obnelia.appmail.model.notification

import android.os.Parcel
import android.os.Parcelable

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Person

class NewNotificationDataParcelable(
    var newNotificationData: NewNotificationData? = null
) : Parcelable {

    constructor (parcel: Parcel) : this() {
        // A null payload writes nothing, and an empty parcel here leaves newNotificationData null.
        if (parcel.dataSize() > 0) {
            // Null strings become "", a null folder becomes the inbox folder name, and a null
            // Person makes the non-null cast throw.
            newNotificationData = NewNotificationData(
                uid = parcel.readInt(),
                user = parcel.readString().orEmpty(),
                subject = parcel.readString().orEmpty(),
                snippet = parcel.readString().orEmpty(),
                folder = parcel.readString() ?: Folder.folderInbox().folderName,
                from = parcel.readSerializable() as Person,
                to = parcel.readSerializable() as Person
            )
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Order is uid, user, subject, snippet, folder, from, to, matching the reads above.
        newNotificationData?.let {
            parcel.writeInt(it.uid)
            parcel.writeString(it.user)
            parcel.writeString(it.subject)
            parcel.writeString(it.snippet)
            parcel.writeString(it.folder)
            parcel.writeSerializable(it.from)
            parcel.writeSerializable(it.to)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewNotificationDataParcelable> {
        override fun createFromParcel(parcel: Parcel): NewNotificationDataParcelable {
            return NewNotificationDataParcelable(parcel)
        }

        override fun newArray(size: Int): Array<NewNotificationDataParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
