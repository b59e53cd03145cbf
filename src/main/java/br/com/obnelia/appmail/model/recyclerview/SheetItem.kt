/*
 * Closed set of sheet row kinds; each holds text, and buttons also hold a click callback.
 */
package br.com.obnelia.appmail.model.recyclerview

sealed class SheetItem {
    data class Title(val text: String) : SheetItem()
    data class Message(val text: String) : SheetItem()
    /**
     * Equality compares the callback too, so same-text buttons can differ.
     */
    data class PrimaryButton(val text: String, val onClick: () -> Unit) : SheetItem()
    data class SecondaryButton(val text: String, val onClick: () -> Unit) : SheetItem()

    enum class ViewType(val value: Int) {
        TITLE(0),
        MESSAGE(1),
        PRIMARY_BUTTON(2),
        SECONDARY_BUTTON(3)
    }
}
