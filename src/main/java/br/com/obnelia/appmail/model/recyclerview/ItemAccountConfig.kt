/*
 * Backs one row of an account settings list: the row's Type picks which nullable fields are
 * filled, and the secondary constructors fill them for account and quota rows. Quota rows take
 * used and total in kilobytes, store them in bytes, and the description methods turn the bytes
 * into percent, GB or MB text.
 */
package br.com.obnelia.appmail.model.recyclerview

import util.ByteUnit
import util.formatDecimal
import br.com.obnelia.appmail.model.Account

class ItemAccountConfig(val type: Type) {

    enum class Type(val value: Int) {
        SECTION(0),
        ACCOUNT(1),
        SIGNATURE(2),
        NOTIFICATION(3),
        LOGOUT(4),
        BLANK(5),
        QUOTA(6),
        DIVISOR(7),
        FILTER(8)
    }

    var highlighted: Boolean = false

    var notificationEnabled: Boolean = false

    var section: String? = null

    var account: Account? = null
        constructor(account: Account, type: Type) : this(type) {
            this.account = account
        }

    var quotaUsed: Long? = null

    var quotaTotal: Long? = null

    var quotaIsEnding = false

    constructor(used: Long, total: Long, isEnding: Boolean) : this(Type.QUOTA) {
        // Inputs are kilobytes. Multiplying by 1024 gives bytes, so 2048 becomes 2097152.
        quotaUsed = used * 1024L
        quotaTotal = total * 1024L
        quotaIsEnding = isEnding
    }

    fun percentageQuota(): Int {
        // Nulls count as 0.0, and the result is truncated toward zero. For example, 512 used of
        // 1024 total gives 50. When total is zero or null the double division gives NaN or
        // Infinity, which toInt() turns into 0 or Int.MAX_VALUE.
        return (((quotaUsed?.toDouble()?: 0.0) / (quotaTotal?.toDouble()?: 0.0)) * 100.0).toInt()
    }

    fun percentageQuotaDescription(): String {
        return "${percentageQuota()}%"
    }

    fun quotaTotalDescription(): String {
        val usedBytes = quotaTotal ?: 0L
        // The test is strictly greater-than, so a total of exactly one GB is shown in MB. Long
        // division truncates, so the total is always whole units.
        return if (usedBytes > ByteUnit.GB.bytes()) {
            "${usedBytes / ByteUnit.GB.bytes()} GB"
        } else {
            "${usedBytes / ByteUnit.MB.bytes()} MB"
        }
    }

    fun quotaUsedDescription(): String {
        val usedBytes = quotaUsed ?: 0L
        return if (usedBytes > ByteUnit.GB.bytes()) {
            "${(usedBytes.toDouble() / ByteUnit.GB.bytes()).formatDecimal(2)} GB"
        } else {
            "${(usedBytes.toDouble() / ByteUnit.MB.bytes()).formatDecimal(2)} MB"
        }
    }
}
