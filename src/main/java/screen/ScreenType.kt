/*
 * The constant names also tag the fragments ScreenController places, for example "CONTACT".
 */
package screen

/** The three tabs of the mailbox screen's bottom bar. */
enum class ScreenType {
    BOX,
    CONTACT,
    CALENDAR
}
