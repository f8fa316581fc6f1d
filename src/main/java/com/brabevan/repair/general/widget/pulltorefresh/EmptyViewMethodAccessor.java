/*
 * Sets an empty-state view through a public entry point and an internal one.
 */
package com.brabevan.repair.general.widget.pulltorefresh;

import android.view.View;

/**
 * 加载区域
 *
 */
public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);

}
