/*
 * Describes one row of the app settings screen. Type picks the row kind, and constructors fill the
 * theme, account, version or section field that kind needs.
 */
package br.com.obnelia.appmail.model.recyclerview

import app.mail.stories.ThemeManager.ThemeOption
import br.com.obnelia.appmail.model.Account

class ItemConfig(
    val type: Type
) {

    enum class Type(val value:Int) {
        SECTION(0),
        TERMS(1),
        HELP(2),
        BLANK(3),
        DIVISOR(4),
        VERSION(5),
        ACCOUNT(6),
        ADD_ACCOUNT(7),
        PROTECT(8),
        SCHEDULER_PAYMENT(9),
        LOGOUT_ALL_ACCOUNTS(10),
        APP_THEME(11)
    }

    var theme: ThemeOption? = null

    constructor(theme: ThemeOption) : this(Type.APP_THEME) {
        this.theme = theme
    }

    var account: Account? = null

    var section: String? = null

    var version: String? = null

    /**
     * The string is stored as version or section depending on type. For any other type it is
     * dropped and only the type is kept.
     */
    constructor(value: String, type: Type) : this(type) {
        when (type) {
            Type.VERSION -> {
                version = value
            }
            Type.SECTION -> {
                section = value
            }
            else -> {}
        }
    }

    constructor(account: Account) : this(Type.ACCOUNT) {
        this.account = account
    }
}
