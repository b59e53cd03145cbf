/*
 * Loads a map of string keys to string values from a bundled raw JSON resource, using Gson to fill
 * this HashMap subclass.
 */
package br.com.obnelia.appmail.features.calendar.data

import br.com.obnelia.appmail.R
import com.google.gson.Gson
import android.content.Context

class CalendarTimezones : HashMap<String, String>() {

    companion object {
        /** Reads the bundled timezone map from its raw JSON resource. */
        fun instance(context: Context): CalendarTimezones {
            val jsonConverter = Gson()
            val jsonInput = context.resources.openRawResource(R.raw.calendar_timezones)
            // Each call opens and parses the resource again, with no caching.
            return jsonConverter.fromJson(jsonInput.reader(), CalendarTimezones::class.java)
        }
    }
}
