/*
 * Represents one editor toolbar entry with its on/off state and an optional colour that stays null
 * until assigned.
 */
package br.com.obnelia.appmail.model.recyclerview

class ItemTextFormatting(val type: Type, var isActive: Boolean = false) {
    enum class Type(val value: Int) {
        BOLD(0),
        ITALIC(1),
        UNDERLINE(2),
        TEXT_COLOR(3),
        BACKGROUND_COLOR(4),
        CLEAR_STYLES(5),
        DIVIDER(6),
        SELECT_ATTACHMENT(7),
        SELECT_IMAGE(8),
        SHOW_TEXT_FORMATTING(9),
        BACK_TOOLBAR(10),
    }

    var colorValue: Int? = null

    companion object {
        val DEFAULT_VALUE = "EMPTY"
    }
}
