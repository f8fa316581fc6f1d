/*
 * Swipe-row adapter: generateView inflates each row once and wires its listeners, and fillValues
 * binds it for each position. The row's current item is stored as a tag on the SwipeLayout under
 * R.id.swipe, and both listeners read it back at event time. Open and del therefore always get the
 * item the row shows now, even after the row was reused for another position.
 */
package com.brabevan.repair.general.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevan.repair.R;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

/**
 * Swipe-row adapter over a caller-owned list. The row layout holds a SwipeLayout with id swipe
 * whose revealed part has a delete button with id delete: opening a row calls Open, the delete
 * button closes the row and calls del with the row's item.
 */
public abstract class CommonSwipeAdapter<T> extends BaseSwipeAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int mLayoutId;

    public CommonSwipeAdapter(Context context, List<T> datas, int layoutId) {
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
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View row = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        // Stored as the row tag so fillValues can get the holder back without new lookups.
        final SwipeViewHolder holder = new SwipeViewHolder(row);
        row.setTag(holder);
        final SwipeLayout swipeLayout = holder.getView(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // Reads the tag instead of capturing position, because the row may have been
                // recycled since it was created.
                Open(layout, boundItem(swipeLayout));
            }
        });
        holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is closed before del runs, so del sees it closed.
                swipeLayout.close();
                del(swipeLayout, boundItem(swipeLayout));
            }
        });
        return row;
    }

    /** The item whose values the row of this SwipeLayout shows now. */
    @SuppressWarnings("unchecked")
    private T boundItem(SwipeLayout swipeLayout) {
        return (T) swipeLayout.getTag(R.id.swipe);
    }

    @Override
    public void fillValues(int position, View convertView) {
        SwipeViewHolder holder = (SwipeViewHolder) convertView.getTag();
        T item = getItem(position);
        // Updated on each bind so later swipe and delete events refer to this item.
        holder.getView(getSwipeLayoutResourceId(position)).setTag(R.id.swipe, item);
        convert(holder, item, position);
    }

    public abstract void convert(SwipeViewHolder helper, T item, int position);

    public abstract void Open(SwipeLayout swipeLayout, T item);

    public abstract void del(SwipeLayout swipeLayout, T item);
}
