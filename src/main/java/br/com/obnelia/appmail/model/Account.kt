/*
 * Holds a mail account's address, display name and optional internal address, with equality and
 * hashing based on the email alone. The secondary constructor fills in the internal address
 * through AccountManager, and getColor and getLetter derive an avatar color and initial from the
 * email.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName
import app.account.AccountManager
import android.graphics.Color
import java.io.Serializable

class Account(
    val email: String,
    @SerializedName("display_name") var displayName: String,
    @SerializedName("internal_email") val internalEmail: String?
) : Serializable {

    constructor(
        email: String,
        displayName: String
    ) : this(email, displayName, AccountManager.getInternalEmail(email))

    override fun equals(other: Any?): Boolean {
        return other is Account && other.email == this.email
    }

    override fun hashCode(): Int {
        return email.hashCode()
    }

    /**
     * Sums the character codes and takes the result mod 360 to get a hue: "ab" gives 97 + 98 =
     * 195.
     */
    private fun sumHashForHue(email: String): Float {
        var count = 0
        for (i in email.indices) {
            count += email[i].toInt()
        }
        return (count % 360).toFloat()
    }

    fun getColor(): Int {
        return Color.HSVToColor(floatArrayOf(sumHashForHue(email), 0.6f, 0.75f))
    }

    fun getLetter() = if (email.isNotEmpty()) {
        email.first().toString().uppercase()
    } else ""

    fun asPerson() = Person(email, displayName)
}
