package uol.validation

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The e-mail format rule that the login form and the recipient fields rest on. */
class EmailValidatorTest {
    @Test
    fun acceptsAnAddressWithADomainLabelOfTwoOrMoreCharacters() {
        assertTrue(EmailValidator.isValidEmail("ana.souza+mail@uol.com.br"))
    }

    @Test
    fun rejectsMalformedAddresses() {
        assertFalse(EmailValidator.isValidEmail("ana.souza"))
        assertFalse(EmailValidator.isValidEmail("ana@uol"))
        assertFalse(EmailValidator.isValidEmail("ana@uol.c"))
        assertFalse(EmailValidator.isValidEmail(".ana@uol.com.br"))
        assertFalse(EmailValidator.isValidEmail("ana@uol.com.br trailing"))
    }
}
