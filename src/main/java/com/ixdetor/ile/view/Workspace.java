/*
 * A horizontal pager built on a ViewGroup. Every child is measured to the workspace's own size and
 * laid out one width further right, and paging scrolls the content instead of moving the children.
 * onInterceptTouchEvent watches a touch until it becomes a sideways drag; onTouchEvent then moves
 * the scroll position and, on release, picks a page from the position and the fling speed.
 * snapToPage starts a Scroller animation, and computeScroll advances it frame by frame. The touch
 * methods share the active pointer, lastX and currentPage.
 */
package com.ixdetor.ile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ixdetor.ile.util.MotionEventUtils;

/**
 * Lays its children side by side, each as large as the workspace, and shows one at a time. A
 * sideways drag or fling moves to the next or previous child.
 */
public class Workspace extends ViewGroup {

    /**
     * Drives the settle animation after a release; computeScroll reads its position on each frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * Created at the first handled touch event and recycled on up or cancel, so it exists only
     * during a gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * The page last snapped to; fling decisions are made from it, not from the scroll position.
     */
    private int currentPage;
    /**
     * Id of the pointer that drives the drag. It is looked up by index on every move, because
     * indices shift as other pointers come and go.
     */
    private int activePointerId;
    /**
     * X of the active pointer at the previous handled event.
     */
    private float lastX;
    private boolean dragging;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child gets exactly the workspace's measured size, whatever its layout params ask
        // for.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans from i * width to (i + 1) * width. With width 1080 the third child
            // sits at 2160 to 3240, so scrollX = page * width shows that page.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
    }

    /**
     * Takes the touch from the children once it has moved sideways past the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventUtils.getPointerId(ev, 0);
                lastX = MotionEventUtils.getX(ev, 0);
                // A down while a settle animation is still running counts as dragging at once, so
                // the user can catch a moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = MotionEventUtils.findPointerIndex(ev, activePointerId);
                // Only sideways movement beyond the slop counts, so taps and vertical moves stay
                // with the children. Resetting lastX when the drag starts keeps the page from
                // jumping by the slop distance.
                if (index >= 0 && Math.abs(MotionEventUtils.getX(ev, index) - lastX) > touchSlop) {
                    dragging = true;
                    lastX = MotionEventUtils.getX(ev, index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created lazily, because after interception this method can begin with a move rather than
        // a down.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any settle animation where it is.
                scroller.abortAnimation();
                activePointerId = MotionEventUtils.getPointerId(ev, 0);
                lastX = MotionEventUtils.getX(ev, 0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = MotionEventUtils.findPointerIndex(ev, activePointerId);
                if (index >= 0) {
                    float x = MotionEventUtils.getX(ev, index);
                    // The scroll is clamped to 0 through (childCount - 1) * width, for example 0
                    // to 2160 for three children of width 1080. A finger moving left makes x
                    // smaller and scrollX larger.
                    int maxScrollX = Math.max(0, (getChildCount() - 1) * getWidth());
                    scrollTo(Math.max(0, Math.min(maxScrollX, getScrollX() + (int) (lastX - x))), 0);
                    lastX = x;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked pointer lifts, another pointer takes over the drag.
                int index = ev.getActionIndex();
                if (MotionEventUtils.getPointerId(ev, index) == activePointerId) {
                    // Takes whichever of the first two pointers is not the lifting one; with three
                    // or more fingers this need not be the finger held longest.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = MotionEventUtils.getPointerId(ev, newIndex);
                    lastX = MotionEventUtils.getX(ev, newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second; a positive value means the finger moved right,
                // toward earlier pages.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // Nearest page by position, since adding half a width rounds. For example, scrollX
                // 1700 with width 1080 gives (1700 + 540) / 1080 = 2. Math.max prevents division
                // by zero before layout.
                int page = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
                // A fast enough fling moves at least one page from the last snapped page in its
                // direction, even after a short drag. A right fling from page 2 that ends at
                // scrollX 2000 gives min(2, 1) = 1.
                if (velocity > minFlingVelocity) {
                    page = Math.min(page, currentPage - 1);
                } else if (velocity < -minFlingVelocity) {
                    page = Math.max(page, currentPage + 1);
                }
                snapToPage(page);
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void snapToPage(int page) {
        // Clamps to an existing child, so a fling past either end stays on the first or last page;
        // with no children it becomes 0.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        int dx = currentPage * getWidth() - getScrollX();
        // Uses the Scroller's default duration, starting from wherever the drag left the content.
        scroller.startScroll(getScrollX(), 0, dx, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs, and postInvalidate asks for another frame, so
        // this repeats until the scroll ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
