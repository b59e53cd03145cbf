package br.com.obnelia.appmail.weekview.fragment

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.weekview.customview.SkeletonLoaderView
import E8.p_2
import H8.b_2
import event.CalendarEvent
import model.CalendarEventsState
import java.util.Date

internal class DayEventsBinder(
        private val dateRef: Date,
        private val adapter: EventsAdapter,
        private val recyclerView: RecyclerView,
        private val loadingIndicator: SkeletonLoaderView
) {

    fun loadEvents(eventsFactoryAdapter: CalendarEventsState): b_2 {
        // eventsFor runs on the subscribeOn scheduler and the result is delivered on the observeOn
        // one. The caller owns the returned handle and must dispose it.
        return p_2.create<List<CalendarEvent>> { emitter ->
            emitter.onNext(
                    eventsFactoryAdapter.eventsFor(dateRef, 5)
            )
            emitter.onComplete()
        }
            .subscribeOn(d9.a_2.a())
            .observeOn(G8.a_2.a())
            .subscribe({ updateEvents(it) }, this::logError)
    }

    private fun updateEvents(events: List<CalendarEvent>) {
        // Changes the adapter's backing list in place, so a full notify is needed afterwards.
        adapter.getEvents().clear()
        adapter.getEvents().addAll(events)
        adapter.notifyDataSetChanged()
        loadingIndicator.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Errors are only logged. The loading indicator stays visible and the list stays hidden.
     */
    private fun logError(e: Throwable) = Log.e(
            "updateData",
            "error to build grid message={${e.message}}", e)

}
