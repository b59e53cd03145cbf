/*
 * A chosen drive file made Parcelable by hand, so it can be put in a Bundle or Intent. The
 * companion also holds a key string for passing it as a result.
 */
package br.com.obnelia.app.mail.drive.data

import android.os.Parcel
import android.os.Parcelable

data class FileAttached(
    val id: Long,
    val contentType: String,
    val name: String,
    val sizeBytes: Long,
) : Parcelable {

    /**
     * Fields are read in the same order writeToParcel writes them; a null string is read back as
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(contentType)
        parcel.writeString(name)
        parcel.writeLong(sizeBytes)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FileAttached> {

        const val RESULT_FILE_ATTACHED: String = "drive_result_file_attached_arg"

        override fun createFromParcel(parcel: Parcel): FileAttached = FileAttached(parcel)

        override fun newArray(size: Int): Array<FileAttached?> = arrayOfNulls(size)
    }
}
