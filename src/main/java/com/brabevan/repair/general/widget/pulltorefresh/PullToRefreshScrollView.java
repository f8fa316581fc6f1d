/*
 * Supplies an ObservableScrollView as the refreshable view and tells PullToRefreshBase when it
 * sits at its top or bottom edge.
 */
package com.brabevan.repair.general.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.brabevan.repair.R;

/**
 * Pull-to-refresh ScrollView. The refreshable view is an ObservableScrollView, and the content
 * declared inside this view in XML becomes its child.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ObservableScrollView scrollView = new ObservableScrollView(context, attrs);
        scrollView.setId(R.id.widgets_ptr_scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        // With no content there is nothing to scroll, so a pull up may start.
        if (child == null) {
            return true;
        }
        // The largest scroll is child height minus view height: a 1500 px child in a 600 px view
        // is at the bottom from 900, and a child shorter than the view gives a negative limit, so
        // it always counts as at the bottom.
        return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}
