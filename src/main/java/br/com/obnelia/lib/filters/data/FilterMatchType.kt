/*
 * Pairs each match type's UI string with its backend string, and converts either form back to the
 * enum.
 */
package br.com.obnelia.lib.filters.data

enum class FilterMatchType(
    val uiValue: String,
    val backendValue: String
) {
    CONTAINS(
        uiValue = "contains",
        backendValue = "substring"
    ),

    NOT_CONTAINS(
        uiValue = "not_contains",
        backendValue = "not substring"
    );

    companion object {
        fun fromUiValue(value: String?): FilterMatchType {
            // Trimming lets " contains " match CONTAINS; null, blank or unknown values fall back
            // to CONTAINS.
            val normalizedValue = value?.trim().orEmpty()

            return entries.firstOrNull { type ->
                type.uiValue == normalizedValue
            } ?: CONTAINS
        }

        fun fromBackendValue(value: String?): FilterMatchType {
            // " not substring " trims to NOT_CONTAINS, while anything unmatched, null included,
            // gives CONTAINS.
            val normalizedValue = value?.trim().orEmpty()

            return entries.firstOrNull { type ->
                type.backendValue == normalizedValue
            } ?: CONTAINS
        }
    }
}
