package br.com.obnelia.appmail.custom

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ScrollView
import br.com.obnelia.appmail.webview.UOWebView

/**
 * Just to create a availability to the event touch ('onTouch') passing to the webview clickable elements, like a hyperlink etc.
 */
class UOScrollView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr) {

    val mChildrenNeedingAllTouches: ArrayList<View> = ArrayList()
    /**
     * True until a visible web view requests focus; that first focus request
     * does not scroll this view to the web view.
     */
    var mSkipWebViewScroll = true

    /**
     * True while a drag that started over a web view child is handled by this scroll view.
     */
    var mInCustomDrag: Boolean = false
    private val hitRect = Rect()

    override fun onFinishInflate() {
        super.onFinishInflate()

        setupHierarchyListener()
    }

    private fun isVisibleOrAnimating(child: View): Boolean {
        // An invisible child that is still animating, such as one fading out, still counts as hit.
        return child.visibility == View.VISIBLE || child.animation != null
    }

    /**
     * Checks whether the pointer of the event hits any visible or animating view of the list.
     * @param ev Event position
     * @param children all children to check
     * @return True if touches at least one children event
     */
    private fun hitTestChildren(ev: MotionEvent, children: List<View>): Boolean {
        val actionIndex = ev.actionIndex
        // Event coordinates are relative to this view, but child hit rects are in scrolled content
        // coordinates. A touch at y=100 with scrollY=400 is tested at y=400+100=500, which hits a
        // child spanning 300..600.
        val x = ev.getX(actionIndex) + scrollX
        val y = ev.getY(actionIndex) + scrollY

        for (contentView in children) {
            if (!isVisibleOrAnimating(contentView)) {
                continue
            }
            contentView.getHitRect(hitRect)
            if (hitRect.contains(x.toInt(), y.toInt())) {
                return true
            }
        }

        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Ending a custom drag sends the UP to this view's own touch handling so the scroll can
        // finish. Intercepting here makes the child receive a cancel instead of the UP.
        if ((maskedAction(ev) == MotionEvent.ACTION_UP) && mInCustomDrag) {
            mInCustomDrag = false
            onTouchEvent(ev)
            return true
        }

        if (!mInCustomDrag &&
                !hitTestChildren(ev, mChildrenNeedingAllTouches)) {
            return super.onInterceptTouchEvent(ev)
        }

        mInCustomDrag = super.onInterceptTouchEvent(ev)
        // The scroll view handles the drag itself, while the web view still receives the event
        if (mInCustomDrag) {
            onTouchEvent(ev)
        }
        // Never intercepts here, so the web view keeps getting the same events while the scroll
        // view drags in parallel.
        return false
    }


    private fun maskedAction(ev: MotionEvent): Int = ev.action and MotionEvent.ACTION_MASK

    override fun requestChildFocus(child: View, focused: View) {
        // The first focus of a visible web view does not scroll this view to it
        if (mSkipWebViewScroll && focused is UOWebView && focused.getGlobalVisibleRect(Rect())) {
            mSkipWebViewScroll = false
            // Passes the direct child as the focused view, so this view does not scroll to the
            // inner web view.
            super.requestChildFocus(child, child)
            // The parent is still told which view actually holds focus.
            parent?.requestChildFocus(this@UOScrollView, focused)
        } else
            super.requestChildFocus(child, focused)

    }

    inner class HierarchyChangeListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            // Web views are tracked as a whole and never walked into. Nested groups get this
            // listener so views added to them later are tracked too.
            if (child is WebView)
                mChildrenNeedingAllTouches.add(child)
            else if (child is ViewGroup) {
                child.setOnHierarchyChangeListener(this)
                val count = child.childCount
                for (i in 0..count - 1) {
                    onChildViewAdded(child, child.getChildAt(i))
                }
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (child is WebView)
                mChildrenNeedingAllTouches.remove(child)
            else if (child is ViewGroup) {
                val count = child.childCount
                for (i in 0..count - 1) {
                    onChildViewRemoved(child, child.getChildAt(i))
                }
                // Detached only after its descendants are unregistered.
                child.setOnHierarchyChangeListener(null)
            }
        }
    }

    private fun setupHierarchyListener() {
        val hierarchyChangeListener = HierarchyChangeListener()
        setOnHierarchyChangeListener(hierarchyChangeListener)

        val count = childCount
        for (i in 0..count - 1) {
            // Children inflated before the listener was set produce no callbacks, so they are
            // registered here by hand.
            hierarchyChangeListener.onChildViewAdded(this@UOScrollView, getChildAt(i))
        }
    }


}
