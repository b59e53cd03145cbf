/*
 * Pairs a FormatType with the value the editor reports or applies for it.
 */
package compose.webview

class FormatValue(val type: FormatType, val value: Any) {

}
