/*
 * Draws a vertical wheel as a LinearLayout of five fixed-height rows, rebuilt from the adapter
 * around mCurrentItem whenever the selection or the data changes. Every selection change goes
 * through setCurrentItem, which clamps to the adapter's range and notifies the changing listeners.
 * Adapter change notices arrive through mDataObserver and reclamp the selection the same way. The
 * wheel takes all touch events itself. A drag past the touch slop steps the selection one item per
 * item height and reports start and end to the scrolling listeners, while a tap picks the row
 * under the finger.
 */
package com.brabevan.repair.general.dialog.birthdialog.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.brabevan.repair.general.dialog.birthdialog.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows an odd number of rows of its WheelViewAdapter with the current
 * item in the middle. Dragging moves the current item row by row; a tap on a row selects it.
 */
public class WheelView extends LinearLayout {

    /**
     * Row height in dp; the pixel value is computed once per view.
     */
    private static final int ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    /**
     * Odd, so one row sits in the middle with half of the rest, 2, on each side.
     */
    private final int mVisibleItems = 5;
    private final int mItemHeight;
    private final int mTouchSlop;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

    private float mDownY;
    private float mLastY;
    /**
     * Drag distance not yet turned into whole item steps; positive means the finger moved up.
     */
    private float mDragAccumulated;
    private boolean mScrolling;

    /**
     * Keeps the selection valid when the adapter's count changes, for example when the day wheel
     * shrinks from 31 to 30.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // setCurrentItem rebuilds only when the index changes, so rebuildItems is still needed
            // to redraw new content at an unchanged index.
            setCurrentItem(mCurrentItem);
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts dp to pixels, rounded to the nearest pixel; at density 3 this gives 120.
        mItemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregisters from the old adapter so its change notices no longer rebuild this wheel.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Reclamps the kept index to the new adapter's range.
        setCurrentItem(mCurrentItem);
        rebuildItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Selects index (clamped to the adapter's range) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        // With no adapter or no items, the index resets to 0 without calling any listener.
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            mCurrentItem = 0;
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            rebuildItems();
            // Iterates a copy, so a listener that adds changing listeners during the callback does
            // not break the loop.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    private void rebuildItems() {
        // All rows are recreated from the adapter each time; no views are reused.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int half = mVisibleItems / 2;
        int count = mAdapter.getItemsCount();
        // Builds five rows, from current-2 to current+2. Indices outside 0..count-1 get the
        // adapter's empty item, so with current 0 the top two rows are blank.
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            View item = index >= 0 && index < count
                    ? mAdapter.getItem(index, null, this)
                    : mAdapter.getEmptyItem(null, this);
            if (item == null) {
                item = new View(getContext());
            }
            // The centre row is fully opaque and the others are faded.
            item.setAlpha(i == 0 ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch here keeps child rows from consuming it, so onTouchEvent sees the
        // whole gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                mDragAccumulated = 0;
                mScrolling = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop still counts as a tap.
                if (!mScrolling && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (mScrolling) {
                    // A finger moving up adds a positive amount, which advances to later items.
                    mDragAccumulated += mLastY - event.getY();
                    // Each full item height moves one item and the rest carries over. With
                    // 120-pixel rows, a 300-pixel upward drag advances two items and keeps 60. At
                    // the ends setCurrentItem clamps, yet the distance is still consumed.
                    while (mDragAccumulated >= mItemHeight) {
                        mDragAccumulated -= mItemHeight;
                        setCurrentItem(mCurrentItem + 1);
                    }
                    while (mDragAccumulated <= -mItemHeight) {
                        mDragAccumulated += mItemHeight;
                        setCurrentItem(mCurrentItem - 1);
                    }
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel after a drag also ends scrolling, but a cancel without a drag does not
                // count as a tap.
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Counts the row under the finger from the top, 0 to 4, with the middle row 2
                    // mapped to the current item; a tap on row 3 with current 10 picks 11.
                    int row = (int) (event.getY() / mItemHeight);
                    int index = mCurrentItem + row - mVisibleItems / 2;
                    if (index >= 0 && index < mAdapter.getItemsCount()) {
                        // Click listeners hear about the tapped index before it becomes current.
                        for (OnWheelClickedListener listener : mClickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                        setCurrentItem(index);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
