/*
 * Lays its children side by side, one width each, and pages by scrolling its own content. A drag
 * follows the finger with scrollBy. On release a target page is chosen from the fling speed or
 * from nearness, and the Scroller reaches it while computeScroll advances it each frame.
 */
package com.pelvodex.paymentpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills one screen; a swipe or snapToScreen moves between them. The
 * listener hears of the screen a swipe ends on.
 */
public class ScrollLayout extends ViewGroup {
    private static final int SNAP_VELOCITY = 600;
    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private int curScreen;
    private float lastMotionX;
    private boolean dragging;
    private OnScreenChangeListener onScreenChangeListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child gets the pager's own specs, so it is measured as large as the pager.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i starts i widths in: with width 720, child 2 spans 1440 to 2160.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Only when no animation runs, so a relayout keeps the current page in view without
        // cutting a snap short.
        if (scroller.isFinished()) {
            scrollTo(curScreen * width, 0);
        }
    }

    public int getCurScreen() {
        return curScreen;
    }

    /**
     * Moves to the screen, kept within the pages there are.
     */
    public void snapToScreen(int whichScreen) {
        // Clamped: with three children, 5 becomes 2 and -1 becomes 0; with none it becomes 0.
        curScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = curScreen * getWidth() - getScrollX();
        // Duration equals the distance in pixels, so a 720-pixel move lasts 720 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                // A touch during a snap is taken at once, so the user can catch a moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, the drag stays on until the gesture ends.
                dragging |= Math.abs(ev.getX() - lastMotionX) > touchSlop;
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (lastMotionX - ev.getX()), 0);
                lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getXVelocity();
                int from = curScreen;
                int width = Math.max(getWidth(), 1);
                // Velocity is in pixels per second, positive for a fling to the right, which goes
                // back a page. Otherwise the nearest page wins: with width 720, scrollX 1000 gives
                // (1000 + 360) / 720 = 1 and scrollX 1100 gives 2.
                int target = velocity > SNAP_VELOCITY ? from - 1 : velocity < -SNAP_VELOCITY ? from + 1 : (getScrollX() + width / 2) / width;
                snapToScreen(target);
                // The snap has not moved the view yet, so slideDistance is the scroll at release
                // minus the left page's start; isLeft is true when going to a lower index.
                if (curScreen != from) {
                    onScreenChangeListener.onScreenChange(curScreen, from, curScreen < from, getScrollX() - from * width);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        this.onScreenChangeListener = listener;
    }

    public interface OnScreenChangeListener {
        /** viewIndex is the screen now shown, whichScreen the one left. */
        void onScreenChange(int viewIndex, int whichScreen, Boolean isLeft, int slideDistance);
    }
}
