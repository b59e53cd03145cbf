/*
 * Float edges of an event, with width and height truncated toward zero, so a width of 19.6 becomes
 * 19.
 */
package calendar.model

/**
 * Pixel bounds of an event on a calendar grid.
 */
data class EventBounds(
    val left: Float,
    val right: Float,
    val top: Float,
    val bottom: Float
) {
    fun width(): Int = (right - left).toInt()

    fun height(): Int = (bottom - top).toInt()
}
