package com.brabevan.repair.general.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * What the pull-to-refresh list and grid share: adapter and item-click pass-through, and the
 * edge checks. A pull down may start when the first row (after leadingRows() fixed rows) sits at
 * the top; a pull up when the last row shows in full at the bottom. An empty view always may.
 */
public abstract class PullToRefreshAbsListView<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAbsListView(Context context) {
        super(context);
    }

    public PullToRefreshAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rows the view itself puts before the data rows. */
    protected int leadingRows() {
        return 0;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    private boolean isEmpty(T view) {
        return view.getAdapter() == null || view.getAdapter().isEmpty() || view.getChildCount() == 0;
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        if (isEmpty(view)) {
            return true;
        }
        return view.getFirstVisiblePosition() <= leadingRows()
                && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        if (isEmpty(view)) {
            return true;
        }
        int lastVisible = view.getLastVisiblePosition();
        if (lastVisible < view.getCount() - 1) {
            return false;
        }
        View lastChild = view.getChildAt(lastVisible - view.getFirstVisiblePosition());
        return lastChild != null && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
