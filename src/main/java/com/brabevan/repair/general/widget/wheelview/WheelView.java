/*
 * Shows the texts of a WheelAdapter in a vertical wheel and keeps the middle row as the current
 * item. Touch moves feed doScroll, which adds pixels to mScrollingOffset and turns each whole item
 * height passed into a change of current item. On release, a Scroller either flings or settles the
 * wheel, and computeScroll feeds its steps back into doScroll. justify then pulls the leftover
 * offset back to zero. mScrolling brackets each turn, so scrolling listeners hear one start and
 * one finish per turn.
 */
package com.brabevan.repair.general.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.brabevan.repair.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of the texts of a WheelAdapter; the item in the middle row is the current item.
 * Dragging or flinging turns the wheel, which then settles on the nearest item. Changing
 * listeners hear every change of the current item, scrolling listeners the start and end of each
 * turn.
 */
public class WheelView extends View {

    /**
     * Sets the measured height (five item heights) and, through VISIBLE_ITEMS / 2 + 1 = 3, the
     * draw loop, which paints rows -3..3 so partly shown rows at the edges appear while the wheel
     * moves.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    /** Offset of the drawn items in pixels, less than one item height after normalising. */
    private int mScrollingOffset;
    /**
     * True from the first startScrolling of a turn to its finishScrolling; the guard in both
     * methods stops listeners from hearing a start or finish twice.
     */
    private boolean mScrolling;
    private float mLastTouchY;
    private final Scroller mScroller;
    /**
     * Non-null only while a finger is down; it is recycled and set to null on up or cancel, and
     * computeScroll reads null as "finger lifted".
     */
    private android.view.VelocityTracker mVelocityTracker;
    /**
     * Scroller positions are absolute from 0, so this keeps the last one to turn them into deltas;
     * it is reset to 0 before each fling or settle, since both start at y 0.
     */
    private int mLastScrollerY;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mItemHeight = getResources().getDimensionPixelSize(R.dimen.widgets_wheel_item_height);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.widgets_wheel_text_size));
        mCenterPaint.setColor(ContextCompat.getColor(context, R.color.widgets_divider));
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Resets position without notifying changing listeners.
        mCurrentItem = 0;
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Clamps the index to the adapter range, so with 10 items 15 becomes 9 and -2 becomes 0;
     * listeners fire only on a real change, and an absent or empty adapter is ignored. doScroll
     * also calls this, so a drag notifies once per item passed.
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, mCurrentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (mAdapter != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Sizes the width from the width of the digit zero times (maximum length + 2); for
            // example 20 px and a maximum length of 4 give 120 px plus padding, capped by the spec
            // through resolveSize.
            int wanted = (int) (mTextPaint.measureText("0") * (mAdapter.getMaximumLength() + 2))
                    + getPaddingLeft() + getPaddingRight();
            width = resolveSize(wanted, widthMeasureSpec);
        }
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // Two 1-pixel lines mark the top and bottom edges of the middle row.
        canvas.drawRect(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f + 1, mCenterPaint);
        canvas.drawRect(0, centerY + mItemHeight / 2f - 1, getWidth(), centerY + mItemHeight / 2f, mCenterPaint);
        if (mAdapter == null) {
            return;
        }
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            // For example, with a height of 250, an item height of 50 and an offset of 10, row i=1
            // is centred at 125 + 50 + 10 = 185.
            float itemCenter = centerY + i * mItemHeight + mScrollingOffset;
            mTextPaint.setColor(ContextCompat.getColor(getContext(),
                    i == 0 ? R.color.widgets_wheel_current : R.color.widgets_wheel_text));
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down until the glyphs sit centred on itemCenter.
            float baseline = itemCenter - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            // Returns true even when disabled, so the events are consumed here and not passed on.
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = android.view.VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a fling that is still running, so the wheel can be caught under the
                // finger.
                mScroller.forceFinished(true);
                mLastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                // A positive delta (finger moving down) raises the offset, which moves the current
                // index toward 0.
                int delta = (int) (event.getY() - mLastTouchY);
                mLastTouchY = event.getY();
                doScroll(delta);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mLastScrollerY = 0;
                // Any speed above one item height per second flings, bounded to plus or minus the
                // full list height; slower releases just settle on the nearest item.
                if (Math.abs(velocity) > mItemHeight) {
                    startScrolling();
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -mItemHeight * mAdapter.getItemsCount(),
                            mItemHeight * mAdapter.getItemsCount());
                } else {
                    justify();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; the invalidate below keeps the animation going
        // until the scroller is done.
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            int delta = y - mLastScrollerY;
            mLastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (mScroller.isFinished()) {
                mLastScrollerY = 0;
                // A fling rarely stops exactly on an item, so leftover offset starts a settle
                // scroll, which ends here again with offset 0.
                if (mScrollingOffset != 0) {
                    justify();
                } else {
                    finishScrolling();
                }
            }
            invalidate();
        } else if (mScrolling && mScrollingOffset == 0 && mVelocityTracker == null) {
            finishScrolling();
        }
    }

    /** Moves the wheel by delta pixels, changing the current item for each whole item passed. */
    private void doScroll(int delta) {
        mScrollingOffset += delta;
        int count = mAdapter.getItemsCount();
        // Integer division truncates toward zero; with an item height of 50, current item 3 and
        // offset 65, one item is passed, the target is 2 and the offset becomes 15, while -70
        // gives a target of 4 and an offset of -20.
        int itemsPassed = mScrollingOffset / mItemHeight;
        int target = mCurrentItem - itemsPassed;
        // At the first item the offset is capped at half an item; from current item 0 and offset
        // 70, itemsPassed becomes 0 and the offset becomes min(70, 25) = 25.
        if (target < 0) {
            itemsPassed = mCurrentItem;
            target = 0;
            mScrollingOffset = Math.min(mScrollingOffset, itemsPassed * mItemHeight + mItemHeight / 2);
        } else if (target >= count) {
            // Mirrors the top case at the last item, keeping the overscroll to at most half an
            // item the other way.
            itemsPassed = mCurrentItem - count + 1;
            target = count - 1;
            mScrollingOffset = Math.max(mScrollingOffset, itemsPassed * mItemHeight - mItemHeight / 2);
        }
        if (target != mCurrentItem) {
            setCurrentItem(target);
        }
        mScrollingOffset -= itemsPassed * mItemHeight;
        invalidate();
    }

    /** Settles the wheel on the nearest item. */
    private void justify() {
        int offset = mScrollingOffset;
        // Rounds to the nearer item; with an item height of 50, an offset of 30 becomes -20, and
        // the 20-pixel scroll brings the total to 50, so doScroll steps back one item and leaves
        // offset 0.
        if (Math.abs(offset) > mItemHeight / 2) {
            offset += offset > 0 ? -mItemHeight : mItemHeight;
        }
        if (offset != 0) {
            mLastScrollerY = 0;
            // Settles over 200 ms through the same computeScroll path as a fling.
            mScroller.startScroll(0, 0, 0, -offset, 200);
        } else {
            finishScrolling();
        }
        invalidate();
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
