package app.attendee

import android.os.Parcel
import android.os.Parcelable

data class AttendeeParcelable(var email: String?, var name: String?) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them, email then name. Changing one order
     * without the other swaps the two values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(name)
    }

    /**
     * The companion must be named CREATOR so Android can find it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<AttendeeParcelable> {
        /**
         * Return a new object of AttendeeParcelable class.
         *
         * @param parcel
         *  Only for deserializable.
         * @return
         *  The deserialized AttendeeParcelable object.
         */
        override fun createFromParcel(parcel: Parcel): AttendeeParcelable {
            return AttendeeParcelable(parcel)
        }

        /**
         * Return a new array of type AttendeeParcelable.
         *
         * @param size
         *  Array size
         * @return
         *  Array of type AttendeeParcelable.
         */
        override fun newArray(size: Int): Array<AttendeeParcelable?> {
            return arrayOfNulls(size)
        }
    }


}
