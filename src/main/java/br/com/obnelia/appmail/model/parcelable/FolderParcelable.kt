/*
 * Wraps a Folder so it can pass through an Android Parcel. writeToParcel flattens its four fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. A null folder writes nothing, and an empty parcel leaves folder null.
 */
package br.com.obnelia.appmail.model.parcelable

import android.os.Parcel
import android.os.Parcelable

import br.com.obnelia.appmail.model.Folder

class FolderParcelable(var folder: Folder? = null) : Parcelable {

    constructor(parcel: Parcel) : this() {
        // Null strings are restored as empty, and a flag byte means true only when it equals 1.
        if (parcel.dataSize() > 0) {
            folder = Folder(
                    folderName = parcel.readString() ?: "",
                    folderType = parcel.readString() ?: "",
                    hasSubfolders = parcel.readByte() == 1.toByte(),
                    unreadCount = parcel.readInt()
            )
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        folder?.let {
            parcel.writeString(it.folderName)
            parcel.writeString(it.getFolderType())
            parcel.writeByte((if (it.hasSubfolders) 1 else 0).toByte())
            parcel.writeInt(it.unreadCount)
        }
    }

    companion object CREATOR : Parcelable.Creator<FolderParcelable> {
        override fun createFromParcel(parcel: Parcel): FolderParcelable {
            return FolderParcelable(parcel)
        }

        override fun newArray(size: Int): Array<FolderParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
