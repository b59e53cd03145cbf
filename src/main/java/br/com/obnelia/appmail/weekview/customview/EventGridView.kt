/*
 * Shows one day's events as child views placed by absolute margins, over optional grid lines, with
 * an optional current-time indicator. updateEvents stores the CoordinatorService and cell factory,
 * then buildEvents creates EventItems on a computation thread, reusing attached views where it
 * can, and has the coordinator compute their bounds. On the main thread the build removes unused
 * views, notifies the listener, attaches and binds each view and raises the indicator.
 * refreshLayout later recomputes bounds for the current width, and clearDisposables cancels a
 * pending build.
 */
package br.com.obnelia.appmail.weekview.customview

import io.reactivex.rxjava3.core.Observable
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import androidx.core.view.children
import app.calendar.cells.CalendarCellFactory
import calendar.week.CoordinatorService
import calendar.week.OverlapEventLayout
import drawer.GridDrawer
import calendar.model.CalendarEvent2
import factory.GridDrawerFactory
import items.EventItem
import java.lang.ref.WeakReference
import java.util.Date
import br.com.obnelia.appmail.R
import util.DateUtils2
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class EventGridView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    private val gridDrawer: GridDrawer = GridDrawerFactory.create(context)
    /**
     * Replaced as a whole by each successful build and emptied when a build starts, so it only
     * holds items whose views are attached.
     */
    private var eventItems: List<EventItem> = arrayListOf()
    /**
     * Set by addIndicator or updateEvents. refreshLayout reads it only once eventItems is
     * non-empty, which happens only after updateEvents has assigned it.
     */
    private lateinit var coordinatorService: CoordinatorService
    private var cellFactory: CalendarCellFactory? = null
    private val disposables = CompositeDisposable()
    /**
     * Held weakly so this view does not keep the listener alive; once it is collected,
     * notifications are skipped.
     */
    private var listenerRef: WeakReference<Listener>? = null
    private var indicatorView: View? = null
    /**
     * Read from the view's style attributes, defaulting to true.
     */
    private val showGrid: Boolean

    fun interface Listener {
        fun onLayoutChanged(coordinatorService: CoordinatorService)
    }

    init {
        val array = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.EventGridView,
            R.attr.eventGridViewStyle,
            R.style.EventGridView
        );

        showGrid = array.getBoolean(R.styleable.EventGridView_showGrid, true)

        array.recycle()

        // A ViewGroup skips onDraw by default, so without this the grid lines would never be
        // drawn.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showGrid) {
            return
        }
        gridDrawer.drawGridLines(canvas)
    }

    private fun createOverlapLayout(date: Date): CoordinatorService {
        return OverlapEventLayout(context, date)
    }

    /**
     * Turns the item's computed bounds into FrameLayout margins and size. Items lacking bounds or
     * a view are left as they are, and toInt drops any fractional part of left and top.
     */
    private fun applyLayout(eventItem: EventItem) {
        val rect = eventItem.bounds ?: return
        val view = eventItem.view ?: return
        val layoutParams = LayoutParams(rect.width(), rect.height())
        layoutParams.leftMargin = rect.left.toInt()
        layoutParams.topMargin = rect.top.toInt()
        view.layoutParams = layoutParams
    }

    private fun applyLayoutToAll() {
        eventItems.forEach { item ->
            applyLayout(item)
        }
    }

    private fun buildEvents(events: List<CalendarEvent2>, viewFactory: CalendarCellFactory) {
        // A build still pending is cancelled: its views are not attached yet, and this build
        // replaces them.
        disposables.clear()
        // These are the attached event views (every child but the time indicator), kept for
        // reuse. Each new item takes one out of this list, so only the leftovers are removed from
        // the grid afterwards.
        val viewsToRemove = children.filter { it !== indicatorView }.toMutableList()
        // Emptied now so refreshLayout does nothing while the new items are still being built.
        eventItems = arrayListOf()

        // Builds the items in the background, reusing the previous views where possible,
        // and swaps them in on the main thread.
        val disposable = Observable
            .create<List<EventItem>> { emitter ->
                val eventItems = arrayListOf<EventItem>()

                // For example, with 3 attached event views and 5 events, the first 3 events reuse
                // them and 2 views are created; with 5 views and 3 events, 2 views are left over
                // and removed.
                events.forEach { event ->
                    val eventItem = EventItem(event)
                    eventItem.view = viewsToRemove.removeFirstOrNull()
                        ?: viewFactory.createView(
                            viewFactory.getViewType(event),
                            context,
                            this,
                            false
                        )
                    // Every item's view gets a fresh fade-in from transparent to opaque.
                    eventItem.view?.animation = AlphaAnimation(0F, 1F)
                    eventItems.add(eventItem)
                }

                // Bounds are computed here across the full width, but applied only when each item
                // is attached on the main thread.
                coordinatorService.layoutEvents(0, width, eventItems)
                emitter.onNext(eventItems)
                emitter.onComplete()
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { items ->
                    viewsToRemove.forEach {
                        // Only views not taken by a new item are removed; the reused ones stay
                        // attached.
                        removeView(it)
                    }
                    this.eventItems = items
                    // The listener hears of the new layout before the views are attached and
                    // bound.
                    listenerRef?.get()?.onLayoutChanged(coordinatorService)
                    eventItems.forEach { item ->
                        attachItem(item, viewFactory)
                    }
                    // Reused and newly added views may sit above the indicator, so it is moved
                    // back to the top.
                    indicatorView?.bringToFront()
                },
                { throwable ->
                    Log.e(
                        "setEventsOnGrid",
                        "error to build grid message={${throwable.message}}",
                        throwable
                    )
                }
            )

        // Kept so the next build, or clearDisposables, can cancel this one before it delivers.
        disposables.add(disposable)
    }

    private fun attachItem(item: EventItem, viewFactory: CalendarCellFactory) {
        applyLayout(item)
        val view = item.view
        view?.let {
            // Reused views are already children, so only newly created views are added; every view
            // is rebound to its item's event.
            if (indexOfChild(view) == -1) {
                addView(view)
            }

            viewFactory.bindView(item.event, view)
        }
    }

    fun addIndicator(
        dateRef: Date,
        viewFactory: CalendarCellFactory,
        coordinatorService: CoordinatorService = createOverlapLayout(dateRef)
    ) {
        // Assigned even when no indicator is shown, so a later refreshLayout uses this
        // coordinator.
        this.coordinatorService = coordinatorService

        val now = Date()
        // Local days are compared, so the same date in another year is not today.
        val day = DateUtils2.dayIndex(dateRef)
        val today = DateUtils2.dayIndex(now)

        // The current time indicator is only placed on today's grid.
        if (today != day) {
            return
        }

        indicatorView?.let {
            removeView(it)
        }

        // Only the factory's width and height are kept; the vertical position comes from the
        // coordinator's offset for the current time.
        val view = viewFactory.createIndicator(now, this)

        val layoutParams = LayoutParams(
            view.layoutParams.width,
            view.layoutParams.height
        )
        layoutParams.topMargin = coordinatorService.dateOffset(now).toInt()

        view.layoutParams = layoutParams

        indicatorView = view
    }

    fun refreshLayout() {
        // Nothing is laid out until a build has delivered items.
        if (eventItems.size <= 0) {
            return
        }
        coordinatorService.layoutEvents(0, width, eventItems)
        applyLayoutToAll()
    }

    fun clearDisposables() {
        // Cancels a pending build; attached views and eventItems stay as they are.
        disposables.clear()
    }

    fun updateEvents(
        events: List<CalendarEvent2>,
        dateRef: Date,
        viewFactory: CalendarCellFactory,
        coordinatorService: CoordinatorService = createOverlapLayout(dateRef)
    ) {
        Log.d("updateEvents", "render grid  for dateRef=${dateRef}")
        this.coordinatorService = coordinatorService
        this.cellFactory = viewFactory
        buildEvents(events, viewFactory)
    }

    fun setListener(listener: Listener) {
        // Replaces any earlier listener.
        this.listenerRef = WeakReference(listener)
    }
}
