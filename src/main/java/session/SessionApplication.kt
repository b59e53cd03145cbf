/*
 * The three values always come together, and as a data class SessionInfo compares by value.
 */
package session

/** An application that can tell the current session: the helper page's URL and the login cookies. */
interface SessionApplication {
    fun getSessionInfo(): SessionInfo

    data class SessionInfo(val helperUrl: String, val sessId: String, val sessDna: String)
}
