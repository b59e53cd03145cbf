/*
 * Three boolean states and two colour states share one enum, which is why defaultValue is typed
 * Any.
 */
package compose.webview

/**
 * The editor's format states: the key the JavaScript editor reports and takes, and the value meaning "not applied".
 */
enum class FormatType(val key: String, val defaultValue: Any) {
    BOLD("bold", false),
    ITALIC("italic", false),
    UNDERLINE("underline", false),
    /**
     * The colour states use the string EMPTY rather than false as their off value.
     */
    TEXT_COLOR("foreColor", "EMPTY"),
    BACKGROUND_COLOR("backColor", "EMPTY")
}
