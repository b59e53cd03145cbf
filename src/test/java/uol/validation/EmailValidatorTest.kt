/*
 * Checks EmailValidator.isValidEmail on one well-formed address, including a plus tag and a dotted
 * local part, and on five malformed ones.
 */
package uol.validation

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The e-mail format rule that the login form and the recipient fields rest on. */
class EmailValidatorTest {
    @Test
    fun acceptsAnAddressWithADomainLabelOfTwoOrMoreCharacters() {
        assertTrue(EmailValidator.isValidEmail("ana.souza+mail@mail.example"))
    }

    @Test
    fun rejectsMalformedAddresses() {
        assertFalse(EmailValidator.isValidEmail("ana.souza"))
        // A domain with no dot.
        assertFalse(EmailValidator.isValidEmail("ana@mail"))
        // A last domain label of one character.
        assertFalse(EmailValidator.isValidEmail("ana@mail.e"))
        // A local part that starts with a dot.
        assertFalse(EmailValidator.isValidEmail(".ana@mail.example"))
        // Trailing text after a space.
        assertFalse(EmailValidator.isValidEmail("ana@mail.example trailing"))
    }
}
