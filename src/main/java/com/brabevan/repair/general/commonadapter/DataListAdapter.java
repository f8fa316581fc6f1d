package com.brabevan.repair.general.commonadapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List handling shared by CommonAdapter and Common2Adapter: the caller-owned list is kept by
 * reference and may be null until notifySetChange hands one over; rows come from layoutId.
 */
public abstract class DataListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    final int mLayoutId;

    DataListAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public void notifySetChange(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
