/*
 * Every event goes first to a ScaleGestureDetector; the rest of the method tracks one active
 * pointer for dragging. A drag starts once a move has gone the system touch slop from the down
 * point; after that each move reports its delta, except while a pinch is in progress, and feeds a
 * VelocityTracker. When the finger lifts after a drag, a velocity at or above the system minimum
 * fling speed on either axis is reported, negated, as a fling. Pinch scale factors go to the
 * listener together with their focus point.
 */
package com.brabevan.repair.general.widget.imagelook.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touch events into drag, fling and pinch-scale calls on an OnGestureListener.
 */
public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector mScaleDetector;
    private final float mTouchSlop;
    private final float mMinimumVelocity;
    private OnGestureListener mListener;
    private VelocityTracker mVelocityTracker;
    private float mLastTouchX, mLastTouchY;
    private boolean mIsDragging;
    /**
     * -1 means no gesture is being tracked.
     */
    private int mActivePointerId = -1;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor is dropped; returning false makes the detector keep
                // accumulating span until an event is handled.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                if (mListener != null) {
                    mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    private float activeX(MotionEvent ev) {
        int index = ev.findPointerIndex(mActivePointerId);
        // Falls back to the first pointer when the active id is not in the event, such as -1 after
        // a cancel.
        return ev.getX(index < 0 ? 0 : index);
    }

    private float activeY(MotionEvent ev) {
        int index = ev.findPointerIndex(mActivePointerId);
        return ev.getY(index < 0 ? 0 : index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = activeX(ev);
                mLastTouchY = activeY(ev);
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the active finger lifts, another one takes over.
                int pointerIndex = ev.getActionIndex();
                if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                    // Hands over to the other of the first two pointers; lifting index 0 moves the
                    // active pointer to index 1.
                    int newIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newIndex);
                    // Resetting the last point to the new finger keeps the next move from
                    // producing a jump.
                    mLastTouchX = ev.getX(newIndex);
                    mLastTouchY = ev.getY(newIndex);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = activeX(ev);
                float y = activeY(ev);
                float dx = x - mLastTouchX, dy = y - mLastTouchY;
                if (!mIsDragging) {
                    // The last point is not updated before the drag starts, so small moves add up
                    // from the down point; with a slop of 8, a move of (6, 6) measures about 8.49
                    // and starts the drag.
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    // Pans are suppressed while a pinch is in progress, so a pinch does not also
                    // move the image.
                    if (mListener != null && !isScaling()) {
                        mListener.onDrag(dx, dy);
                    }
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mLastTouchX = activeX(ev);
                    mLastTouchY = activeY(ev);
                    mVelocityTracker.addMovement(ev);
                    // Velocity is computed in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity && mListener != null) {
                        // The velocities are negated to match the receiver's scroll-offset space,
                        // where the offset grows as the content moves left or up.
                        mListener.onFling(mLastTouchX, mLastTouchY, -vx, -vy);
                    }
                }
                recycle();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycle();
                break;
            default:
                break;
        }
        // The event is always reported as consumed, so the view keeps getting the rest of the
        // gesture.
        return true;
    }

    /**
     * Returns the tracker to its pool and drops the reference; the next down obtains a new one.
     */
    private void recycle() {
        mActivePointerId = -1;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
