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
 * The views of one row, looked up by id once and cached, with the setters the row holders share.
 * Each setter hands back the holder H for chaining.
 */
public abstract class RowViews<H extends RowViews<H>> {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    RowViews(View convertView) {
        mConvertView = convertView;
    }

    View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    private H self() {
        return (H) this;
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

    public H setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return self();
    }

    public H setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return self();
    }

    /**
     * Loads a network image; server-relative paths are turned into full URLs first.
     */
    public H setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
        } else {
            AsyncImageLoader.setAsynImages(view, ApiConfig.getImageUrl(url));
        }
        return self();
    }

    public H setImageResource(int viewId, int drawableRes) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableRes);
        return self();
    }

    public H setChecked(int viewId, boolean checked) {
        CompoundButton view = getView(viewId);
        view.setChecked(checked);
        return self();
    }

    public H setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return self();
    }

    /**
     * Click listener for a check box: the box toggles itself first, then the listener runs.
     */
    public H setOnClick2Listener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return self();
    }
}
