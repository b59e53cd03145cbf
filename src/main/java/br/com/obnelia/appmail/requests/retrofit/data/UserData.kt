package br.com.obnelia.appmail.requests.retrofit.data

import L7.c_2

import app.calendar.util.encodeBase64

import br.com.obnelia.appmail.model.RemoteAlertData

class UserData {
    data class LoginRequest (
            val email: String,
            val password: String
    )

    data class OAuthRequest (
            @c_2(value = "access_code") val accessCode: String
    )

    data class Account (
            @c_2(value = "display_name") val displayName: String? = null,
            val email: String,
            @c_2(value = "internal_email") val internalEmail: String? = null
    )

    data class AuthResponse (
            val token: Token,
            val email: String
    )

    data class Token (
            val code: String
    )

    /**
     * Quota values default to 0 and backendChanged to false when missing. userMigrated has no
     * default and must always be supplied.
     */
    data class UserInfo (
            @c_2(value = "main_account") val mainAccount: Account,
            @c_2(value = "mailbox_status") val mailboxStatus: String? = null,
            @c_2(value = "backend_changed") val backendChanged: Boolean = false,
            @c_2(value = "quota_total") val quotaTotal: Long = 0L,
            @c_2(value = "quota_used") val quotaUsed: Long = 0L,
            @c_2(value = "user_migrated") val userMigrated: Boolean,
            @c_2(value = "send_mail_enabled") val sendMailEnabled: Boolean? = true,
            @c_2(value = "has_debts") val hasDebts: Boolean? = false,
            @c_2(value = "debt_alert") val debtAlert: RemoteAlertData? = null,
            val profile: String?,
            @c_2(value = "uol_id") val uolId: String? = null
    )

    object Mapper {
        fun toOAuthRequest (accessCode: String): OAuthRequest = OAuthRequest(accessCode)

        /**
         * The password is sent Base64-encoded, while the email goes through unchanged.
         */
        fun toLoginRequest (email: String, password: String): LoginRequest = LoginRequest(
                email,
                password.encodeBase64()
        )

        /**
         * The display name is made non-null for the model, while the internal email may stay null.
         */
        private fun fromUserInfoResponse (data: Account): br.com.obnelia.appmail.model.Account = br.com.obnelia.appmail.model.Account(
                data.email,
                data.displayName ?: "",
                data.internalEmail
        )

        /**
         * Absent fields get fixed fallbacks: mailbox status becomes "ok" and profile becomes
         * EMPTY_PROFILE. Only the fields listed here reach the model.
         */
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
