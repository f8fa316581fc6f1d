package com.brabevan.repair.general.commonadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for CommonRecyclerAdapter rows, caching the views looked up by id.
 */
public class RecycleViewHolder extends RecyclerView.ViewHolder {
    private final Views mViews;

    public RecycleViewHolder(View itemView) {
        super(itemView);
        mViews = new Views(itemView);
    }

    public <T extends View> T getView(int viewId) {
        return mViews.getView(viewId);
    }

    public RecycleViewHolder setText(int viewId, CharSequence text) {
        mViews.setText(viewId, text);
        return this;
    }

    public RecycleViewHolder setVisible(int viewId, int visibility) {
        mViews.setVisible(viewId, visibility);
        return this;
    }

    public RecycleViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        mViews.setOnClickListener(viewId, listener);
        return this;
    }

    public RecycleViewHolder setClickable(int viewId, boolean clickable) {
        getView(viewId).setClickable(clickable);
        return this;
    }

    public RecycleViewHolder setBackgroundDraw(int viewId, int drawableRes) {
        getView(viewId).setBackgroundResource(drawableRes);
        return this;
    }

    /**
     * Loads the image at url (a server path or a full URL) into the ImageView.
     */
    public RecycleViewHolder setImageResource(int viewId, String url) {
        mViews.setImageByUrl(viewId, url);
        return this;
    }

    /** The row's views, looked up through the shared row-view cache. */
    private static final class Views extends RowViews<Views> {
        Views(View itemView) {
            super(itemView);
        }
    }
}
