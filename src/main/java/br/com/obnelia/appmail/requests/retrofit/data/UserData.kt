/*
 * Gson-serialized request and response shapes for password login, OAuth login and user info, plus
 * a Mapper that converts between them and the app's model types. Callers build LoginRequest or
 * OAuthRequest through Mapper before sending. UserInfo responses are turned into the model
 * UserInfo by the public fromUserInfoResponse, which hands the account part to a private overload
 * of the same name.
 */
package br.com.obnelia.appmail.requests.retrofit.data

import com.google.gson.annotations.SerializedName

import app.calendar.util.encodeBase64

import br.com.obnelia.appmail.model.RemoteAlertData

class UserData {
    data class LoginRequest (
            val email: String,
            val password: String
    )

    data class OAuthRequest (
            @SerializedName(value = "access_code") val accessCode: String
    )

    /**
     * Only email is required; a missing display name becomes an empty string when mapped.
     */
    data class Account (
            @SerializedName(value = "display_name") val displayName: String? = null,
            val email: String,
            @SerializedName(value = "internal_email") val internalEmail: String? = null
    )

    data class AuthResponse (
            val token: Token,
            val email: String
    )

    data class Token (
            val code: String
    )

    /**
     * Several fields here (sendMailEnabled, hasDebts, debtAlert, uolId) are parsed but not copied
     * by Mapper into the model UserInfo.
     */
    data class UserInfo (
            @SerializedName(value = "main_account") val mainAccount: Account,
            @SerializedName(value = "mailbox_status") val mailboxStatus: String? = null,
            @SerializedName(value = "backend_changed") val backendChanged: Boolean = false,
            @SerializedName(value = "quota_total") val quotaTotal: Long = 0L,
            @SerializedName(value = "quota_used") val quotaUsed: Long = 0L,
            @SerializedName(value = "user_migrated") val userMigrated: Boolean,
            @SerializedName(value = "send_mail_enabled") val sendMailEnabled: Boolean? = true,
            @SerializedName(value = "has_debts") val hasDebts: Boolean? = false,
            @SerializedName(value = "debt_alert") val debtAlert: RemoteAlertData? = null,
            val profile: String?,
            @SerializedName(value = "uol_id") val uolId: String? = null
    )

    object Mapper {
        fun toOAuthRequest (accessCode: String): OAuthRequest = OAuthRequest(accessCode)

        // The password is passed through encodeBase64 before it goes into the request body, while
        // email is sent unchanged.
        fun toLoginRequest (email: String, password: String): LoginRequest = LoginRequest(
                email,
                password.encodeBase64()
        )

        private fun fromUserInfoResponse (data: Account): br.com.obnelia.appmail.model.Account = br.com.obnelia.appmail.model.Account(
                data.email,
                data.displayName ?: "",
                data.internalEmail
        )

        // A null mailboxStatus becomes "ok" and a null profile becomes EMPTY_PROFILE, so the model
        // always receives non-null strings for both.
        fun fromUserInfoResponse (userInfo: UserInfo): br.com.obnelia.appmail.model.UserInfo = br.com.obnelia.appmail.model.UserInfo(
                fromUserInfoResponse(userInfo.mainAccount),
                userInfo.mailboxStatus ?: "ok",
                userInfo.backendChanged,
                userInfo.quotaTotal,
                userInfo.quotaUsed,
                userInfo.userMigrated,
                userInfo.profile ?: EMPTY_PROFILE
        )
    }

    companion object {
        const val EMPTY_PROFILE = ""
    }
}
