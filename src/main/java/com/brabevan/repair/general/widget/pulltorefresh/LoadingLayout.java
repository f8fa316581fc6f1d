/*
 * Builds the loading view that PullToRefreshBase uses as header or footer and switches its label,
 * spinner and image by pull state. PullToRefreshBase calls pullToRefresh or releaseToRefresh while
 * a pull is under or past getContentSize, refreshing when a refresh starts, and reset when it ends
 * or is dropped. Labels are read only when a state method runs, so a changed label shows from the
 * next state change.
 */
package com.brabevan.repair.general.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabevan.repair.R;

/**
 * Header or footer shown while a PullToRefreshBase is pulled or refreshing: a label that follows
 * the pull state, an optional last-updated line, and a progress spinner while refreshing.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mText;
    private final TextView mSubText;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    LoadingLayout(Context context, boolean fromStart) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widgets_ptr_loading, this);
        mImage = (ImageView) findViewById(R.id.widgets_ptr_image);
        mProgress = (ProgressBar) findViewById(R.id.widgets_ptr_progress);
        mText = (TextView) findViewById(R.id.widgets_ptr_text);
        mSubText = (TextView) findViewById(R.id.widgets_ptr_sub_text);
        // The header (fromStart true) says pull down and the footer says pull up; the release and
        // refreshing labels are the same for both.
        setPullLabel(context.getString(fromStart ? R.string.widgets_ptr_pull_down : R.string.widgets_ptr_pull_up));
        setReleaseLabel(context.getString(R.string.widgets_ptr_release));
        setRefreshingLabel(context.getString(R.string.widgets_ptr_refreshing));
        // Runs last so the pull label shows and the spinner is hidden from the start.
        reset();
    }

    /** Height of the content, used as the pull distance that triggers a refresh. */
    int getContentSize() {
        // Before the first layout the height is still 0, as when PullToRefreshBase sets its
        // paddings in its constructor, so the view is measured with no size limit and its natural
        // height is used.
        if (getHeight() > 0) {
            return getHeight();
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    void pullToRefresh() {
        mText.setText(mPullLabel);
    }

    void releaseToRefresh() {
        mText.setText(mReleaseLabel);
    }

    void refreshing() {
        mText.setText(mRefreshingLabel);
        mProgress.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.GONE);
    }

    void reset() {
        mText.setText(mPullLabel);
        mProgress.setVisibility(View.GONE);
        // The image takes space only when a drawable has been set.
        mImage.setVisibility(mImage.getDrawable() == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubText.setText(label);
        // A null or empty label hides the line so it takes no space.
        mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        mImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mText.setTypeface(tf);
        mSubText.setTypeface(tf);
    }
}
