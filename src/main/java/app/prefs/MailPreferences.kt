package app.prefs

import android.content.Context

class MailPreferences(context: Context) : PreferenceStore(context, PREFS_NAME) {

    companion object {
        /**
         * This is the SharedPreferences file name, so renaming it leaves values already stored
         * unreadable here.
         */
        private const val PREFS_NAME = "mailPrefs"
    }
}
