package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.d_2
import K7.i_2

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.ContactData

import app.mail.log.Logger

class ContactSyncAdapter : Adapter<i_2, List<ContactData.Person>> {
    override fun from(result: i_2): List<ContactData.Person> {
        // This lookup sits outside the per-element try, so its failures reach the caller.
        val jsonArray = result.w("contacts")
        val contacts: MutableList<ContactData.Person> =
            ArrayList()
        // Each contact is checked on its own; invalid or unparsable entries are logged and
        // skipped, and the rest are kept.
        for (i in 0 until jsonArray.size()) {
            try {
                val el = jsonArray.v(i)
                if (AppMail.validatorJson.validateJson(el.toString(), SCHEMA_PERSON)) {
                    val person = d_2().m(el.toString(), ContactData.Person::class.java)
                    contacts.add(person!!)
                } else {
                    Logger.warn("Schema", "Not valid mail $el")
                }
            } catch (e: Exception) {
                Logger.error("Parse", "Not found elements", e)
            }
        }
        return contacts
    }

    companion object {
        const val SCHEMA_PERSON = "person"
    }
}
