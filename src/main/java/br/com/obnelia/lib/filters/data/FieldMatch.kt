/*
 * Maps a backend field string to its enum entry by exact match, with no trimming; null or unknown
 * values become SUBJECT.
 */
package br.com.obnelia.lib.filters.data

enum class FieldMatch(val backendValue: String) {
    SUBJECT("subject"),
    FROM("from"),
    TO("to"),
    CC("cc");

    companion object {
        fun from(value: String?): FieldMatch {
            return entries.firstOrNull { it.backendValue == value } ?: SUBJECT
        }
    }
}
