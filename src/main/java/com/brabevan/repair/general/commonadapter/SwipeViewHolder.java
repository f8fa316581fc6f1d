package com.brabevan.repair.general.commonadapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;

/**
 * Holder for CommonSwipeAdapter rows, kept as the row's tag.
 */
public class SwipeViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    SwipeViewHolder(View convertView) {
        mConvertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public SwipeViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public SwipeViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public SwipeViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
        } else {
            AsyncImageLoader.setAsynImages(view, ApiConfig.getImageUrl(url));
        }
        return this;
    }

    public SwipeViewHolder setImageResource(int viewId, int drawableRes) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableRes);
        return this;
    }

    public SwipeViewHolder setChecked(int viewId, boolean checked) {
        CompoundButton view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public SwipeViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public SwipeViewHolder setOnClick2Listener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
