/*
 * Fails empty text and text made only of whitespace, such as "  ".
 */
package rules

import validation.FieldRule

class RequiredRule : FieldRule {
    override fun isValid(value: String): Boolean = value.isNotBlank()
}
