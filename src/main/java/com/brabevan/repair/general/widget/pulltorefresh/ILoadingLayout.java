/*
 * Setters that customize a loading header: its last-updated text, its icon drawable, the labels
 * for the pull, release and refreshing states, and the text typeface.
 */
package com.brabevan.repair.general.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 加载区域布局接口
 *
 */
public interface ILoadingLayout {
    
    public void setLastUpdatedLabel(CharSequence label);

    public void setLoadingDrawable(Drawable drawable);

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setTextTypeface(Typeface tf);
}
