/*
 * Provides the waiting and view-walking steps the screen tests share. idleUntil alternates
 * main-looper time with real sleeps for background threads. The finders search the hierarchy
 * depth-first: rowWith waits, then scrolls a RecyclerView until a row shows the text, and clickRow
 * taps the first clickable view in it. windows and chooseInPopup reach popup windows, which are
 * not under any activity's decor view.
 */
package testsupport

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/** What a test of a started screen does as a person would: wait, read texts, tap rows and popups. */
object Screens {
    /**
     * Up to 100 rounds of 100 ms on the main looper plus a 20 ms real sleep. It returns silently
     * when the check never holds.
     */
    fun idleUntil(check: () -> Boolean) {
        repeat(100) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * A TextView gives its own text, EditTexts and Buttons included. Other leaf views give
     * nothing.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Pre-order: the view itself comes before its descendants.
     */
    fun <T : View> all(v: View, type: Class<T>): List<T> =
        (if (type.isInstance(v)) listOf(type.cast(v)!!) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), type) } } ?: emptyList())

    /** The row of a list that shows the text, scrolled to as a person would. */
    fun rowWith(list: RecyclerView, text: String): View {
        // A function rather than a value, because the RecyclerView rebinds its children and every
        // call must look at the rows shown now.
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) } }
        // Waits first, since the list may still be loading.
        idleUntil { row() != null }
        // Scrolls one position at a time until the row is bound. With no adapter there are no
        // positions to try.
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            if (row() != null) break
            list.scrollToPosition(position)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        // The error lists each shown row's texts to show what was on screen.
        return row() ?: error("no row shows \"$text\": ${(0 until list.childCount).map { texts(list.getChildAt(it)) }}")
    }

    /** Taps the first view with a click listener in the row that shows the text. */
    fun clickRow(list: RecyclerView, text: String) {
        // The row itself if it has a listener, otherwise the first descendant with one,
        // depth-first.
        fun clickable(v: View): View? = if (v.hasOnClickListeners()) v else
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
        // !! throws when nothing in the row is clickable.
        clickable(rowWith(list, text))!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The root views of every window shown (activities, dialogs, popups). */
    fun windows(): List<View> {
        // WindowManagerGlobal and getWindowViews are not public API, so they are reached by
        // reflection.
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        return ReflectionHelpers.callInstanceMethod(global, "getWindowViews")
    }

    /** Picks an option of the popup menu that shows. */
    fun chooseInPopup(title: String) {
        ShadowLooper.idleMainLooper()
        // Takes the last ListView found across the windows, in the order getWindowViews returns
        // them. Nothing here checks that it is the popup's.
        val list = windows().flatMap { all(it, ListView::class.java) }.last()
        // first throws NoSuchElementException when no shown item has the title.
        val position = (0 until list.childCount).first { title in texts(list.getChildAt(it)) }
        // performItemClick calls the list's item-click listener with the view, position and id, as
        // a tap would.
        list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
        ShadowLooper.idleMainLooper()
    }
}
