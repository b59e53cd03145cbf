/*
 * Reads the items of a MailReadingAdapter on a background thread and delivers the list to a weakly
 * held listener on the main thread.
 */
package app.mail.reading

import android.os.AsyncTask
import java.lang.ref.WeakReference

class MailReadingLoadTask(
    listener: ResultListener,
    mailReadingAdapter: MailReadingAdapter
) : AsyncTask<Unit, Void, List<MailReadingData>>() {
    interface ResultListener {
        fun onItemsLoaded(items: List<MailReadingData>)
    }

    private val listenerRef: WeakReference<ResultListener> = WeakReference(listener)
    private val adapterRef: WeakReference<MailReadingAdapter> = WeakReference(mailReadingAdapter)

    override fun doInBackground(vararg param: Unit): List<MailReadingData>? {
        // A collected adapter yields an empty list, so onPostExecute never gets null from here.
        return adapterRef.get()?.getItems() ?: emptyList()
    }

    override fun onPostExecute(result: List<MailReadingData>) {
        listenerRef.get()?.onItemsLoaded(result)
    }
}
