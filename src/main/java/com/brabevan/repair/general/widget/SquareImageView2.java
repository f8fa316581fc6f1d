/*
 * Measures as an ImageView would, then forces the height to the measured width.
 */
package com.brabevan.repair.general.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height always equals its width.
 */
public class SquareImageView2 extends ImageView {

    public SquareImageView2(Context context) {
        super(context);
    }

    public SquareImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Height ignores heightMeasureSpec; a measured width of 120 gives 120 by 120.
        setMeasuredDimension(width, width);
    }
}
