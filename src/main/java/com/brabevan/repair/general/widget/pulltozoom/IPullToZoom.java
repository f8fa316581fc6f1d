/*
 * Contract for a view that wraps a root view of type T with header and zoom views, reads styled
 * attributes and reports its zoom state.
 */
package com.brabevan.repair.general.widget.pulltozoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 拉伸图片接口
 *
 */
public interface IPullToZoom<T extends View> {


    void handleStyledAttributes(TypedArray a);

    View getHeaderView();

    T getPullRootView();

    View getZoomView();

    boolean isHideHeader();

    boolean isParallax();

    boolean isPullToZoomEnabled();

    boolean isZooming();
}
