/*
 * Queries the contact table on every check, scoped to the current account's email, so the same
 * contact under another account does not make the value invalid.
 */
package rules

import app.account.AccountManager
import br.com.obnelia.appmail.AppMail
import validation.FieldRule

/**
 * Valid when the current account has no stored contact with this email.
 */
class UniqueEmailRule : FieldRule {
    override fun isValid(value: String): Boolean =
        AppMail.db.contactDao().count(value, AccountManager.getCurrentEmail()) == 0
}
