/*
 * Fires paging callbacks while a RecyclerView scrolls. On each scroll it compares the layout
 * manager's item count with the count seen when the last load finished. A rise ends the loading
 * state. While not loading, reaching within threshold/2 items of the end calls onLoadMore and
 * re-enters loading until the count grows again; otherwise being near the top calls
 * onLoadPrevious.
 */
package app.mail.support

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class EndlessScrollListener(
    mLayoutManager: RecyclerView.LayoutManager,
    threshold: Int,
    listener: PagingListener
) : RecyclerView.OnScrollListener() {
    private var previousTotal = 0
    private var loading = true
    /**
     * Half the given threshold: threshold 10 gives 5, so with 20 items onLoadMore fires once the
     * last visible position reaches 15.
     */
    private val visibleThreshold: Int = threshold / 2
    private var startingPageIndex = 0
    private var currentPage = startingPageIndex
    private val layoutManager: RecyclerView.LayoutManager = mLayoutManager

    /**
     * Held weakly so the listener can be garbage-collected; callbacks then stop silently.
     */
    private val listenerRef: WeakReference<PagingListener> = WeakReference(listener)

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {

        val totalItemCount = layoutManager.itemCount

        val firstVisibleItemPosition: Int
        val lastVisibleItemPosition: Int
        if (layoutManager is LinearLayoutManager) {
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        } else {
            // other layout managers give no visible positions
            firstVisibleItemPosition = 0
            lastVisibleItemPosition = 0
        }

        // A shrinking list restarts counting from the new size, and an empty list waits for items
        // before any load can fire.
        if (totalItemCount < previousTotal) {
            this.currentPage = startingPageIndex
            previousTotal = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }
        if (!loading && lastVisibleItemPosition+visibleThreshold >= totalItemCount) {

            this.currentPage++
            val listener = listenerRef.get()
            listener?.onLoadMore()
            loading = true
        }else if (!loading && firstVisibleItemPosition <= visibleThreshold) {

            // Loading is not set here, so onLoadPrevious can fire on every scroll event while the
            // first visible position stays within visibleThreshold.
            val listener = listenerRef.get()
            listener?.onLoadPrevious()

        }
    }

    /**
     * After a reset, the next item count above zero counts as a finished load, and paging restarts
     * from the first page.
     */
    fun reset() {
        this.currentPage = startingPageIndex
        this.previousTotal = 0
        this.loading = true
    }

    interface PagingListener {
        fun onLoadPrevious() {}
        fun onLoadMore()
    }
}
