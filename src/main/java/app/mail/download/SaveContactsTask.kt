/*
 * Writes each given person as a non-favorite contact of the current account, on a background
 * thread through AsyncTask. Only the first list argument is used.
 */
package app.mail.download

import android.os.AsyncTask
import app.account.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Person

internal class SaveContactsTask : AsyncTask<MutableList<Person>, Void, Unit>() {

    private fun saveContacts(vararg params: MutableList<Person>) {
        val contacts = params[0] ?: return

        val database = AppMail.db
        contacts.forEach {
            database.contactDao().add(
                Contact(
                    email = it.email,
                    name = it.name ?: "",
                    accountEmail = AccountManager.getCurrentEmail(),
                    isFavorite = false
                )
            )
        }
    }

    override fun doInBackground(vararg params: MutableList<Person>) = saveContacts(*params)
}
