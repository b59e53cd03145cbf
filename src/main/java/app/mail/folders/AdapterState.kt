/*
 * Footer states that list adapters keep in state and switch through updateState.
 */
package app.mail.folders

/** What the footer row of a mail list shows: progress, a retry button, or an empty/end message. */
enum class AdapterState {
    LOAD,
    FAIL,
    EMPTY,
    NO_MORE
}
