/*
 * A field rule that passes only the values EmailValidator accepts.
 */
package rules

import uol.validation.EmailValidator
import validation.FieldRule

class EmailFormatRule : FieldRule {
    override fun isValid(value: String): Boolean = EmailValidator.isValidEmail(value)
}
