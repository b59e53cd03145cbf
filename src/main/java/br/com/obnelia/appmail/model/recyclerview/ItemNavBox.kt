/*
 * Describes one row of the navigation list. The Type picks the row kind, and the matching
 * secondary constructor fills one payload (folder, account or section title), leaving the others
 * null. isSelected is mutable row state and stays false until set.
 */
package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder

class ItemNavBox(val type: Type) {

    constructor(folder: Folder, type: Type) : this(type) {
        this.folder = folder
    }

    constructor(account: Account, type: Type) : this(type) {
        this.account = account
    }

    constructor(section: String) : this(Type.SECTION) {
        this.section = section
    }

    var folder: Folder? = null
    var section: String? = null
    var account: Account? = null
    var isSelected: Boolean = false


    /**
     * Each constant carries a distinct fixed Int running from 0 to 19 in declaration order; for
     * example, SECTION is 5.
     */
    enum class Type(val value: Int) {
        FOLDER_SYSTEM(0),
        FOLDER(1),
        CONFIG(2),
        ACCOUNT(3),
        DIVISOR(4),
        SECTION(5),
        BLANK(6),
        ADD_ACCOUNT(7),
        CREATE_FOLDER(8),
        CONTACT(9),
        ATTACHMENT(10),
        SEE_ALL_FOLDERS(11),
        HUB(12),
        FEEDBACK(13),
        CALENDAR_SCHEDULE(14),
        HELP(15),
        CALENDAR_DAY_VIEW(16),
        CALENDAR_WEEK_VIEW(17),
        CALENDAR_MONTH_VIEW(18),
        SAC(19),
    }

}
