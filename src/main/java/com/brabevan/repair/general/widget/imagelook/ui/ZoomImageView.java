/*
 * The image is drawn with the base matrix, which fits the drawable centred in the view, followed
 * by the supplementary matrix that holds the user's zoom and pan. Drags, pinches and fling frames
 * change only the supplementary matrix and then call applyMatrix, which clamps it through
 * checkBounds and sets the product as the image matrix. ScaleDragDetector turns touches into
 * onDrag, onScale and onFling calls. A fling runs an OverScroller in scroll-offset space and
 * replays its per-frame deltas. On touch down the parent is told not to intercept, and onDrag
 * gives the gesture back when the image cannot pan further that way.
 */
package com.brabevan.repair.general.widget.imagelook.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.brabevan.repair.general.widget.imagelook.gestures.GestureDetector;
import com.brabevan.repair.general.widget.imagelook.gestures.OnGestureListener;
import com.brabevan.repair.general.widget.imagelook.gestures.ScaleDragDetector;
import com.brabevan.repair.general.widget.imagelook.log.Logger;
import com.brabevan.repair.general.widget.imagelook.log.LoggerDefault;

/**
 * ImageView for the image pager: the image is fitted to the view, can be pinched up to 3x and
 * dragged or flung while zoomed. A drag that reaches the image's side edge is left to the pager.
 */
class ZoomImageView extends ImageView implements OnGestureListener {

    private static final String TAG = "ZoomImageView";
    /**
     * Upper limit of the supplementary scale, relative to the fitted size.
     */
    private static final float MAX_SCALE = 3.0f;

    private final Logger mLogger = new LoggerDefault();
    private final GestureDetector mDetector;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base fit.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch product reused by displayRect and applyMatrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * displayRect returns this same instance, so a result is only valid until the next call.
     */
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];
    private final OverScroller mScroller;
    /**
     * Previous scroller position, used to turn the scroller's absolute positions into per-frame
     * deltas.
     */
    private int mLastFlingX, mLastFlingY;

    ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScroller = new OverScroller(context);
        mDetector = new ScaleDragDetector(context);
        mDetector.setOnGestureListener(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Field initialisers have not run during the superclass constructor, so a call made from
        // there finds this null and is skipped.
        if (mSuppMatrix != null) {
            // A new image starts unzoomed and unpanned.
            mSuppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    /** Fits the drawable centred inside the view. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        // Waits until the view has a size and the drawable has a positive intrinsic size; a colour
        // drawable, for instance, reports -1.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // For example, a 1000x500 image in a 500x800 view is scaled by 0.5 to 500x250 and moved
        // down by 275 to centre it.
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only the X scale is read; zoom always uses equal X and Y factors, so the two match.
        return mValues[Matrix.MSCALE_X];
    }

    private RectF displayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);
        return mRect;
    }

    /** Keeps the image covering the view where it is large enough, centred where it is not. */
    private void checkBounds() {
        RectF rect = displayRect();
        if (rect == null) {
            return;
        }
        float dx = 0, dy = 0;
        int w = getWidth(), h = getHeight();
        // For example, in an 800-high view an image 400 high at top 100 gets dy 100 to centre it,
        // while one 1200 high at top 50 gets dy -50 to close the gap.
        if (rect.height() <= h) {
            dy = (h - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < h) {
            dy = h - rect.bottom;
        }
        if (rect.width() <= w) {
            dx = (w - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < w) {
            dx = w - rect.right;
        }
        // Applied after the move that caused it, so a drag past an edge is pulled back in the same
        // frame.
        mSuppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        // Clamping comes first so the matrix set on the view is already in bounds.
        checkBounds();
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a drawable the touch is not consumed, so it reaches the parent.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running fling.
            mScroller.forceFinished(true);
            // Holds the gesture for this view until onDrag finds an edge.
            disallowParentIntercept(true);
        }
        return mDetector.onTouchEvent(event);
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Pans are ignored during a pinch.
        if (mDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
        RectF rect = displayRect();
        // At the side edge (or unzoomed) the pager may take the gesture to change pages.
        boolean atEdge = rect == null || rect.width() <= getWidth()
                || (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getWidth());
        // For example, with an image 1500 wide in a 1000-wide view and its left edge at 0, a
        // rightward drag lets the pager turn back a page.
        if (atEdge) {
            disallowParentIntercept(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = displayRect();
        if (rect == null) {
            return;
        }
        // Offsets count how far the image's left and top lie past the view's; a left of -300 gives
        // 300. With an image 1500 wide in a 1000-wide view, maxX is 500, so the fling stays within
        // the image.
        int startLeft = Math.round(-rect.left);
        int startTop = Math.round(-rect.top);
        int maxX = Math.max(0, Math.round(rect.width() - getWidth()));
        int maxY = Math.max(0, Math.round(rect.height() - getHeight()));
        mLastFlingX = startLeft;
        mLastFlingY = startTop;
        mScroller.fling(startLeft, startTop, Math.round(velocityX), Math.round(velocityY), 0, maxX, 0, maxY);
        // Starts the first frame; each frame then posts the next until the scroller stops.
        postOnAnimation(mFlingRunnable);
    }

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops posting once the fling ends, including when a new touch has forced it to
            // finish.
            if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                return;
            }
            int x = mScroller.getCurrX(), y = mScroller.getCurrY();
            // A growing offset moves the image the other way; going from 300 to 320 translates by
            // -20.
            mSuppMatrix.postTranslate(mLastFlingX - x, mLastFlingY - y);
            applyMatrix();
            mLastFlingX = x;
            mLastFlingY = y;
            postOnAnimation(this);
        }
    };

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // For example, a current scale of 2.5 with a factor of 1.5 aims at 3.75, is clamped to 3,
        // and applies 1.2. The floor of 1 keeps the image from shrinking below the fit.
        float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * scaleFactor));
        float factor = target / scale;
        // A zero current scale would give an infinite factor, so such a call is logged and
        // skipped.
        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
            mLogger.w(TAG, "ignored scale factor " + scaleFactor);
            return;
        }
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }
}
