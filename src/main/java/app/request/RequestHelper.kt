package app.request

import android.content.Context

/** Holds the application context for request code that Koin builds with androidContext(). */
class RequestHelper(val context: Context)
