/*
 * Reads the "contacts" array, validates each element against the "person" schema and converts the
 * valid ones. Invalid elements are logged and skipped, and any exception for one element is logged
 * without stopping the loop. Example: three contacts with the second failing the schema yield a
 * two-element list.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonObject

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.ContactData

import app.mail.log.Logger

class ContactSyncAdapter : Adapter<JsonObject, List<ContactData.Person>> {
    override fun from(result: JsonObject): List<ContactData.Person> {
        // Outside the try: a missing "contacts" key makes the whole call fail rather than one
        // element.
        val jsonArray = result.getAsJsonArray("contacts")
        val contacts: MutableList<ContactData.Person> =
            ArrayList()
        for (i in 0 until jsonArray.size()) {
            try {
                val el = jsonArray.get(i)
                if (AppMail.validatorJson.validateJson(el.toString(), SCHEMA_PERSON)) {
                    val person = Gson().fromJson(el.toString(), ContactData.Person::class.java)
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
