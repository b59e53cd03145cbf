/*
 * Checks email addresses against one precompiled pattern.
 */
package uol.validation

import java.util.regex.Pattern

object EmailValidator {
    /**
     * The first character cannot be a dot. After the @ comes a domain and at least one dot-label
     * of 2 to 26 characters. matches() requires the whole string to fit.
     */
    private val emailPattern = Pattern.compile("^[a-zA-Z0-9\\+\\_\\%\\-\\+\\=\\/\\*\\<\\\"\\'][a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\=\\/\\*\\<\\\"\\']{0,256}@[a-zA-Z0-9][a-zA-Z0-9\\-\\.\\_]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{1,25})+$")

    fun isValidEmail(email: String): Boolean {
        return emailPattern.matcher(email).matches()
    }
}
