/*
 * Wraps an Activity's content so that a drag from the left edge slides it right and can finish the
 * Activity. attachToActivity must run first; until then mContentView is null and touches pass
 * through. ViewDragHelper does the tracking: the callback captures only the content, clamps it
 * between 0 and the width, and on release settles it out or back, while computeScroll drives each
 * settling frame. The left position is kept in mContentLeft so a new layout does not snap the
 * content back, and the Activity finishes once the content reaches the right edge while mFinishing
 * is set.
 */
package com.brabevan.repair.general.widget.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Container put between an Activity's window and its content: dragging the content from the left
 * edge slides it to the right, and letting go past a third of the width (or flinging right)
 * slides it out and finishes the Activity.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Fraction of the width past which a slow release slides out; with a width of 1080 px that is
     * 324 px.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private Activity mActivity;
    private View mContentView;
    private final ViewDragHelper mDragHelper;
    private boolean mEnable = true;
    private int mContentLeft;
    /**
     * True while the content settles toward the right edge; only then does reaching that edge
     * finish the Activity.
     */
    private boolean mFinishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // Converts 400 dp per second to pixels: at density 3 a fling must exceed 1200 px/s to
        // count.
        mDragHelper.setMinVelocity(getResources().getDisplayMetrics().density * 400);
    }

    /** Turns the edge drag on or off. */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /** Moves the Activity's content into this layout and this layout into the Activity's window. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // 0 when the theme sets no window background; the moved content then keeps its own
        // background.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // A view can have only one parent, so it must leave the decor before it is added here.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /** Slides the content out to the right and finishes the Activity. */
    public void scrollToFinishActivity() {
        // Before layout or without attachToActivity there is nothing to slide, so the Activity
        // finishes at once.
        if (mContentView == null || getWidth() == 0) {
            finishActivity();
            return;
        }
        mFinishing = true;
        mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
        // Starts the frames; computeScroll keeps settling and onViewPositionChanged finishes the
        // Activity at the edge.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            // The content has already slid away, so the window's own exit animation is turned off.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mContentView != null && mContentLeft != 0) {
            // Layout places the content back at 0; shifting by the difference restores it, e.g.
            // left 0 and mContentLeft 400 gives an offset of 400.
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        // Moves one settling step; while it returns true another frame is requested.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content, and only when the touch began at the left edge.
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range marks the content as draggable sideways.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With a width of 1080 px, left -50 becomes 0 and 1200 becomes 1080.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            if (mFinishing && left >= getWidth()) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A right fling always goes out and a left fling always returns; with no velocity, at
            // width 1080 a release at 400 goes out and at 300 comes back.
            boolean out = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > getWidth() * SCROLL_THRESHOLD);
            mFinishing = out;
            mDragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            // The invalidate leads to computeScroll, which runs the settling set up above.
            invalidate();
        }
    }
}
