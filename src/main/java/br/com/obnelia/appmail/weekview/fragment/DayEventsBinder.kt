/*
 * Loads the events of one day on an RxJava io thread and shows them in that day's list. The result
 * goes to the main thread, which refills the shared adapter list and swaps the skeleton loader for
 * the list. The caller keeps the returned Disposable and disposes it to drop a load still in
 * flight.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.weekview.customview.SkeletonLoaderView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import calendar.model.CalendarEvent2 as CalendarEvent
import calendar.state.CalendarEventsState
import java.util.Date
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

internal class DayEventsBinder(
        private val dateRef: Date,
        private val adapter: EventsAdapter,
        private val recyclerView: RecyclerView,
        private val loadingIndicator: SkeletonLoaderView
) {

    fun loadEvents(eventsFactoryAdapter: CalendarEventsState): Disposable {
        return Observable.create<List<CalendarEvent>> { emitter ->
            emitter.onNext(
                    eventsFactoryAdapter.eventsOn(dateRef).take(5)
            )
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updateEvents(it) }, this::logError)
    }

    private fun updateEvents(events: List<CalendarEvent>) {
        // The adapter's own backing list is replaced in place, so a repeated load never adds to
        // the old events.
        adapter.getEvents().clear()
        adapter.getEvents().addAll(events)
        adapter.notifyDataSetChanged()
        // The loader is hidden only after data arrives; on error, logError just logs, so the
        // loader stays visible.
        loadingIndicator.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    private fun logError(e: Throwable) = Log.e(
            "updateData",
            "error to build grid message={${e.message}}", e)

}
