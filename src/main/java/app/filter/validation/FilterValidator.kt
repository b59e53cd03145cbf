/*
 * Checks each field on its own so the form can flag every empty one: a whitespace-only name or
 * text counts as empty, as do a null field match and a null or blank folder. hasErrors is true
 * when any flag is set, for example with a blank name and a null folder.
 */
package app.filter.validation

import br.com.obnelia.lib.filters.data.FieldMatch

/** Checks the filter form: a name, a field, a text and a destination folder are required. */
class FilterValidator {

    class Result(
        val isNameEmpty: Boolean,
        val isFieldMatchEmpty: Boolean,
        val isTextMatchEmpty: Boolean,
        val isFolderEmpty: Boolean,
    ) {
        val hasErrors: Boolean
            get() = isNameEmpty || isFieldMatchEmpty || isTextMatchEmpty || isFolderEmpty
    }

    fun validate(name: String, fieldMatch: FieldMatch?, textMatch: String, folderName: String?): Result =
        Result(
            isNameEmpty = name.isBlank(),
            isFieldMatchEmpty = fieldMatch == null,
            isTextMatchEmpty = textMatch.isBlank(),
            isFolderEmpty = folderName.isNullOrBlank(),
        )
}
