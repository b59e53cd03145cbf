/*
 * One check on a field's text; FormValidator fails a field when any of its rules returns false.
 */
package validation

interface FieldRule {
    fun isValid(value: String): Boolean
}
