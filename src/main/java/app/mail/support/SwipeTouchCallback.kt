/*
 * ItemTouchHelper callback that swipes only the foreground view of rows built on ForegroundHolder,
 * so the background view stays in place behind it. Selection, drawing and clearing are handed to
 * the default UI util for that foreground view, and a finished swipe is reported to the listener
 * with the holder's adapter position. NewsletterViewHolder rows cannot be swiped, and long-press
 * drag is always off.
 */
package app.mail.support

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.holder.NewsletterViewHolder
import java.lang.ref.WeakReference
import br.com.obnelia.appmail.R

class SwipeTouchCallback(dragDirs: Int, swipeDirs: Int, listener: SwipeListener?)
    : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    /**
     * Held weakly, so the callback does not keep the listener alive; once it has been collected,
     * swipes are no longer reported.
     */
    private val listenerRef = WeakReference(listener)
    private var longPressDragEnabled = true

    interface SwipeListener {
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }

    abstract class ForegroundHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both are looked up once by id and are null when the row's layout lacks that id.
         */
        private val foregroundView: View? = view.findViewById(R.id.foreground_view)
        private val backgroundView: View? = view.findViewById(R.id.background_view)

        fun getForegroundView(): View? = foregroundView
        fun getBackgroundView(): View? = backgroundView
    }

    /**
     * Every move is accepted; long press never starts a drag here.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean
        = true
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        ((viewHolder as? ForegroundHolder)?.getForegroundView())?.also {
            listenerRef.get()?.also { listener ->
                listener.onItemSwiped(viewHolder, direction, (viewHolder as ForegroundHolder).bindingAdapterPosition)
            }
        }
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if ((viewHolder as? NewsletterViewHolder) != null) {
            0
        } else super.getSwipeDirs(recyclerView, viewHolder)

    /**
     * Read back by isItemViewSwipeEnabled(); defaults to true.
     */
    fun setLongPressDragEnabled(enabled: Boolean) {
        this.longPressDragEnabled = enabled
    }

    override fun isItemViewSwipeEnabled(): Boolean = longPressDragEnabled
    /**
     * Long-press drag stays off whatever longPressDragEnabled holds.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        ((viewHolder as? ForegroundHolder)?.getForegroundView())?.also {
            // When the interaction ends this is called with a null holder; the cast then gives
            // null and nothing runs.
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(it)
        }
    }
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        ((viewHolder as? ForegroundHolder)?.getForegroundView())?.also {
            // Lets the default util reset the foreground view after a swipe or when the
            // interaction is cancelled.
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(it)
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        ((viewHolder as? ForegroundHolder)?.getForegroundView())?.also {
            // Only the foreground moves by dX and dY, so the background stays fixed underneath;
            // rows without a foreground view are not moved.
            ItemTouchHelper.Callback.getDefaultUIUtil()
                .onDraw(c, recyclerView, it, dX, dY, actionState, isCurrentlyActive)
        }
    }
    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        ((viewHolder as? ForegroundHolder)?.getForegroundView())?.also {
            // The same delegation for drawing over the children.
            ItemTouchHelper.Callback.getDefaultUIUtil()
                .onDrawOver(c, recyclerView, it, dX, dY, actionState, isCurrentlyActive)
        }
    }
}
