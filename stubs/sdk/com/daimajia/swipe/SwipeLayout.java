// Stand-in for the swipe row library's SwipeLayout (com.daimajia.swipe), written from the app's
// calls: a FrameLayout whose last child (the surface) slides left with the finger to uncover the
// first child (the bottom view, kept at the right edge), with open(), close() and swipe listeners.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal move past touch slop makes checkDragStart claim the gesture, onTouchEvent then
 * shifts mOffset, and settle snaps it open or shut at half the drag range; setOffset clamps every
 * shift between minus the bottom width and 0.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the row has been opened. */
    public interface SwipeListener {
        /**
         * Only onOpen exists here; the library's listener also has onStartOpen, onStartClose,
         * onClose, onUpdate and onHandRelease, none of which fire.
         */
        void onOpen(SwipeLayout layout);
    }

    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private float mStartOffset;
    private boolean mDragging;
    /** Current surface shift, from -(bottom width) (open) to 0 (closed). */
    private float mOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /**
     * Jumps straight to the open offset with no animation, unlike the library's animated open();
     * listeners fire only on a change from closed with a non-zero bottom width.
     */
    public void open() {
        boolean wasOpen = isOpen();
        setOffset(-getDragRange());
        if (!wasOpen && getDragRange() > 0) {
            for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
                l.onOpen(this);
            }
        }
    }

    /**
     * Snaps shut without animation and tells no listener, unlike the library's close(), which
     * animates and reports onClose.
     */
    public void close() {
        setOffset(0);
    }

    public boolean isOpen() {
        return mOffset < 0 && mOffset <= -getDragRange();
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragRange() {
        View bottom = getBottomView();
        if (bottom == null) return 0;
        int w = bottom.getWidth() > 0 ? bottom.getWidth() : bottom.getMeasuredWidth();
        return Math.min(w, Math.max(getWidth(), w));
    }

    private void setOffset(float offset) {
        float min = -getDragRange();
        mOffset = Math.max(min, Math.min(0, offset));
        View surface = getSurfaceView();
        if (surface != null) surface.setTranslationX(mOffset);
        View bottom = getBottomView();
        if (bottom != null) bottom.setVisibility(mOffset < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOffset(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View b = getBottomView();
        if (b != null) {
            int r = right - left - getPaddingRight();
            b.layout(r - b.getMeasuredWidth(), b.getTop(), r, b.getBottom());
        }
        setOffset(mOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || checkDragStart(ev)) {
                    setOffset(mStartOffset + ev.getX() - mDownX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settle();
                } else if (mOffset < 0) {
                    close();
                } else {
                    clickItem();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) settle();
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = mOffset;
        mDragging = false;
    }

    private boolean checkDragStart(MotionEvent ev) {
        if (mDragging) return true;
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (getBottomView() != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mDownX = ev.getX();
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    private void settle() {
        if (mOffset < -getDragRange() / 2f) {
            mOffset = 0;
            open();
        } else {
            close();
        }
    }

    /** A tap on a closed row counts as a click on its list item, as a plain row would. */
    private void clickItem() {
        View child = this;
        ViewParent p = getParent();
        while (p instanceof View && !(p instanceof AdapterView)) {
            child = (View) p;
            p = p.getParent();
        }
        if (p instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) p;
            int position = list.getPositionForView(child);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(child, position, list.getAdapter().getItemId(position));
                return;
            }
        }
        performClick();
    }
}
