/*
 * Holds account data mapped from snake_case JSON keys, and derives the mailbox status and quota
 * states from the used and total counts.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName

class UserInfo(
    @SerializedName("main_account") val mainAccount: Account,
    @SerializedName("mailbox_status") val mailboxStatus: String,
    @SerializedName("backend_changed") val backendChanged: Boolean,
    @SerializedName("quota_total") val quotaTotal: Long,
    @SerializedName("quota_used") val quotaUsed: Long,
    @SerializedName("user_migrated") val userMigrated: Boolean,
    val profile: String
) {
    companion object {
        const val QUOTA_LIMIT = 90
    }

    /**
     * A used/total ratio of 1 or more means full; with quotaTotal 0, used 0 gives NaN and so
     * false.
     */
    val quotaIsEnded get() = quotaUsed.toDouble() / quotaTotal >= 1

    val quotaIsEnding
        get() = if (quotaTotal == 0L) {
            false
        } else {
            // More than 90% used counts as ending; 91 of 100 gives 0.91 > 0.9.
            quotaUsed.toDouble() / quotaTotal > QUOTA_LIMIT.toDouble() / 100
        }

    val statusOk get() = mailboxStatus == "ok"
}
