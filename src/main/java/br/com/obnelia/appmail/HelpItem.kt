/*
 * Row model for the help list; the two-argument constructor makes a linked row, otherwise title
 * and link stay null.
 */
package br.com.obnelia.appmail

class HelpItem(val type: HelpItemType) {
    enum class HelpItemType(val code: Int) {LOAD(0), LINKED_ITEM(1), ERROR(2)}

    var title: String? = null
        private set
    var link: String? = null
        private set

    constructor(title: String, link: String): this(HelpItemType.LINKED_ITEM) {
        this.title = title
        this.link = link
    }




}
