package com.brabevan.repair.general.widget.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabevan.repair.R;

/**
 * Row of five stars showing a 0-5 rating. While the view is clickable (the default) tapping the
 * n-th star sets the rating to n; setClickable(false) makes it display-only.
 */
public class RatingBarView extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private int mStar;

    public RatingBarView(Context context) {
        super(context);
        init(context);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setClickable(true);
        int size = getResources().getDimensionPixelSize(R.dimen.widgets_star_size);
        int gap = getResources().getDimensionPixelSize(R.dimen.widgets_star_gap);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            addView(star, lp);
        }
        setStar(0, false);
    }

    /**
     * Shows starCount filled stars (clamped to 0-5); with animate the last filled star pops.
     */
    public void setStar(int starCount, boolean animate) {
        mStar = Math.max(0, Math.min(STAR_COUNT, starCount));
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(
                    i < mStar ? R.drawable.widgets_star_on : R.drawable.widgets_star_off);
        }
        if (animate && mStar > 0) {
            ScaleAnimation pop = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            pop.setDuration(150);
            pop.setRepeatMode(ScaleAnimation.REVERSE);
            pop.setRepeatCount(1);
            getChildAt(mStar - 1).startAnimation(pop);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickable() && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The touched star is the last one whose left edge lies left of the finger.
            int count = 0;
            for (int i = 0; i < STAR_COUNT; i++) {
                if (event.getX() >= getChildAt(i).getLeft()) {
                    count = i + 1;
                }
            }
            setStar(count, true);
        }
        return super.onTouchEvent(event);
    }

    public int getStar() {
        return mStar;
    }
}
