/*
 * Names three modes, DEFAULT, SEARCH and CONTACT; a value is always exactly one of them.
 */
package app.mail.ui

enum class SearchContactMode {
    DEFAULT,
    SEARCH,
    CONTACT
}
