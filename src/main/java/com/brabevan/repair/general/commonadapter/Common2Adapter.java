/*
 * Adapter that reuses the recycled row view, or else inflates layoutId without attaching it, and
 * passes the bare view to convert.
 */
package com.brabevan.repair.general.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Like CommonAdapter, but convert receives the row view itself (recycled rows are passed again).
 */
public abstract class Common2Adapter<T> extends DataListAdapter<T> {

    public Common2Adapter(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        // Recycled rows keep the old item's values, so convert must set every view it uses.
        convert(row, getItem(position), position);
        return row;
    }

    public abstract void convert(View helper, T item, int position);
}
