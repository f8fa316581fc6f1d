/*
 * Supplies a GridView as the refreshable view; edge checks and adapter handling come from
 * PullToRefreshAbsListView.
 */
package com.brabevan.repair.general.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.brabevan.repair.R;

/**
 * Pull-to-refresh GridView; the grid attributes given in XML (columns, spacing) apply to the grid.
 */
public class PullToRefreshGridView extends PullToRefreshAbsListView<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // Passing this container's attrs lets columns and spacing set in XML configure the grid.
        GridView gridView = new GridView(context, attrs);
        gridView.setId(R.id.widgets_ptr_gridview);
        return gridView;
    }
}
