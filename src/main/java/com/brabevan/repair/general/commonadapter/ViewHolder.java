/*
 * Row holder for CommonAdapter: get either returns the holder stored on a recycled row or inflates
 * a new row and tags it with a new holder. The RowViews cache then makes each id lookup happen
 * once per row. It adds setters that need a Context or accept a boolean, drawable or color, each
 * returning the holder for chaining.
 */
package com.brabevan.repair.general.commonadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;

/**
 * Row holder for CommonAdapter: inflates the row once, keeps it as the row's tag and caches the
 * views looked up by id.
 */
public class ViewHolder extends RowViews<ViewHolder> {
    private final Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        mContext = context;
        // The row carries its holder as its tag, which get relies on when the row is recycled.
        getConvertView().setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new row.
     */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A row without a ViewHolder tag, such as one set up by other code, gets a newly inflated
        // row instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public <T extends View> T getTheView(int viewId) {
        return getView(viewId);
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // false gives GONE rather than INVISIBLE, so the view gives up its space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Loads an avatar (with the avatar loader's default head image).
     */
    public ViewHolder setHeadImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // Empty urls are passed on unchanged instead of being made absolute.
        AsyncImageLoader.setAsynAvatarImagesInfo(view, TextUtils.isEmpty(url) ? url : ApiConfig.getImageUrl(url));
        return this;
    }

    public ViewHolder setImageByHead(int viewId, String url) {
        return setHeadImageByUrl(viewId, url);
    }

    public ViewHolder setClickable(int viewId, boolean clickable) {
        getView(viewId).setClickable(clickable);
        return this;
    }

    public ViewHolder setBackground(int viewId, Drawable drawable) {
        getView(viewId).setBackground(drawable);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // colorRes is a resource id, resolved through the Context; setTextColor takes an actual
        // color value.
        view.setTextColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }
}
