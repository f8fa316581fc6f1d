package com.brabevan.repair.general.commonadapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;

/**
 * Holder for CommonRecyclerAdapter rows, caching the views looked up by id.
 */
public class RecycleViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();

    public RecycleViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public RecycleViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public RecycleViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public RecycleViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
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
        ImageView view = getView(viewId);
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
        } else {
            AsyncImageLoader.setAsynImages(view, ApiConfig.getImageUrl(url));
        }
        return this;
    }
}
