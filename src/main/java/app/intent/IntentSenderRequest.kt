package app.intent

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable holder for an IntentSender, an optional fill-in Intent, a request code and flags.
 */
class IntentSenderRequest internal constructor(
    val intentSender: IntentSender, val intent: Intent?,
    val requestCode: Int, val flags: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order of the parcel constructor: sender, intent,
     * requestCode, flags.
     */
    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeParcelable(intentSender, parcelFlags)
        dest.writeParcelable(intent, parcelFlags)
        dest.writeInt(requestCode)
        dest.writeInt(flags)
    }

    /**
     * The sender is required, so a parcel without one throws a NullPointerException here; the
     * intent may be null.
     */
    internal constructor(inParcel: Parcel) : this(
        inParcel.readParcelable(IntentSender::class.java.classLoader)!!,
        inParcel.readParcelable(Intent::class.java.classLoader),
        inParcel.readInt(),
        inParcel.readInt()
    )

    /**
     * Builder for an IntentSenderRequest.
     * Sender Intent is a required parameter for this builder. Fill-in intent, flags and
     * request code are optional parameters.
     */
    class Builder
    /**
     * Creates a new Builder.
     *
     * @param intentSender The IntentSender to launch.
     */(
        private val intentSender: IntentSender
    ) {
        // Unset fields build with flags 0, request code 0 and no fill-in intent.
        private var flags = 0

        private var requestCode = 0

        private var intent: Intent? = null

        /**
         * Sets a fill-in Intent that will be used to fill in the Intent returned by the IntentSender
         * when starting an activity.
         *
         * @param intent The fill-in Intent.
         */
        fun setIntent(intent: Intent?): Builder {
            this.intent = intent
            return this
        }

        /**
         * Sets the flags mask and requestCode for the request.
         *
         * @param flagsMask   The flags mask.
         * @param requestCode The requestCode.
         */
        fun setFlagsAndRequestCode(flagsMask: Int, requestCode: Int): Builder {
            flags = flagsMask
            this.requestCode = requestCode
            return this
        }

        /**
         * Combines all of the fields that have been set into a IntentSenderRequest object.
         *
         * @return a new IntentSenderRequest object with the fields that have been set
         */
        fun build(): IntentSenderRequest {
            return IntentSenderRequest(intentSender, intent, requestCode, flags)
        }
    }

    companion object {
        /**
         * Exposed as a static field because Android looks up CREATOR that way when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest> =
            object : Parcelable.Creator<IntentSenderRequest> {
                override fun createFromParcel(inParcel: Parcel): IntentSenderRequest {
                    return IntentSenderRequest(inParcel)
                }

                override fun newArray(size: Int): Array<IntentSenderRequest?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
