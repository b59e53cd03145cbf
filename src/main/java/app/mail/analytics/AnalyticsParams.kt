/*
 * Wraps a screen description in a single-entry parameter map under the cd_screen_description key.
 */
package app.mail.analytics

abstract class AnalyticsParams {
    companion object {
        @JvmStatic
        fun buildScreenParams(screenDescription: String): Map<String, String> {
            return mapOf("cd_screen_description" to screenDescription)
        }
    }
}
