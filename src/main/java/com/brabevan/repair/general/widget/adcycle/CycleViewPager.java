/*
 * Fragment that builds a pager of images from setData's URLs and keeps one indicator dot per image
 * in step with the current page. In cycle mode with more than one image the adapter adds a copy of
 * the last image before the first and of the first after the last, and an idle pager on a copy
 * jumps silently to the matching real page. A main-thread handler advances the page while wheel is
 * on; each change to the data, wheel or interval reschedules it. Setters may be called before the
 * view exists; onViewCreated then applies the stored data.
 */
package com.brabevan.repair.general.widget.adcycle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabevan.repair.R;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner fragment: pages through the given image URLs, with one indicator dot per image.
 * In cycle mode the last page is followed by the first again; with wheel on it advances by itself
 * every setTime milliseconds. A tap on an image reports it to the ImageCycleViewListener.
 */
public class CycleViewPager extends Fragment {

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * Banner entries, replaced in full by setData; the adapter and the indicator read them live.
     */
    private final List<ADInfo> mInfos = new ArrayList<ADInfo>();
    private ImageCycleViewListener mListener;
    private boolean mCycle;
    private boolean mWheel;
    /**
     * Wheel interval in milliseconds.
     */
    private int mTime = 5000;
    private boolean mIndicatorCenter;
    /**
     * Bound to the main looper, so the wheel runnable runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mWheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewPager != null && mWheel && mInfos.size() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // Past the last page it wraps to page 0; in cycle mode it stops on the trailing
                // copy instead, which the idle handler then maps back to page 1.
                if (next >= mViewPager.getAdapter().getCount()) {
                    next = 0;
                }
                mViewPager.setCurrentItem(next, true);
            }
            // Reposting from here keeps the wheel running even on a tick that did not move the
            // page.
            scheduleWheel();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widgets_cycle_view_pager, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.widgets_cycle_pager);
        mIndicatorLayout = (LinearLayout) view.findViewById(R.id.widgets_cycle_indicator);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Also fires after the silent jump off a copy page, which maps to the same image,
                // so the dots stay put.
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && extraPages()) {
                    // The extra pages at both ends show the last and the first image; landing on
                    // one jumps to the real page with the same image.
                    int current = mViewPager.getCurrentItem();
                    if (current == 0) {
                        mViewPager.setCurrentItem(mInfos.size(), false);
                    } else if (current == mInfos.size() + 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyData();
    }

    @Override
    public void onDestroyView() {
        // Removing the pending tick and clearing the views makes later ticks, applyData and
        // updateIndicator do nothing until a new view is created.
        mHandler.removeCallbacks(mWheelRunnable);
        mViewPager = null;
        mIndicatorLayout = null;
        super.onDestroyView();
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public boolean isCycle() {
        return mCycle;
    }

    /**
     * imageUrls must not be null; with zero or one URL no dots are drawn and the wheel stays off.
     */
    public void setData(ArrayList<String> imageUrls, ImageCycleViewListener listener) {
        mListener = listener;
        mInfos.clear();
        for (String url : imageUrls) {
            ADInfo info = new ADInfo();
            info.url = url;
            mInfos.add(info);
        }
        applyData();
    }

    public void setWheel(boolean wheel) {
        mWheel = wheel;
        scheduleWheel();
    }

    public void setTime(int time) {
        mTime = time;
        scheduleWheel();
    }

    public void setIndicatorCenter() {
        mIndicatorCenter = true;
        updateIndicatorGravity();
    }

    private boolean extraPages() {
        return mCycle && mInfos.size() > 1;
    }

    /** Index into mInfos of the image shown on the given pager page. */
    private int realIndex(int page) {
        if (!extraPages()) {
            return page;
        }
        int n = mInfos.size();
        // For n = 3 in cycle mode: page 0 gives ((-1 % 3) + 3) % 3 = 2, pages 1 to 3 give 0 to 2,
        // and page 4 gives 0; adding n keeps Java's negative remainder out.
        return ((page - 1) % n + n) % n;
    }

    private void applyData() {
        if (mViewPager == null) {
            return;
        }
        // A fresh adapter each time makes the pager rebuild its pages from the current entries.
        mViewPager.setAdapter(new BannerAdapter());
        // Page 1 is the first real image when the copies are present.
        mViewPager.setCurrentItem(extraPages() ? 1 : 0, false);
        mIndicatorLayout.removeAllViews();
        if (mInfos.size() > 1) {
            int size = getResources().getDimensionPixelSize(R.dimen.widgets_cycle_dot_size);
            for (int i = 0; i < mInfos.size(); i++) {
                View dot = new View(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // Half a dot of margin on each side leaves a full dot's width between neighbours.
                lp.leftMargin = lp.rightMargin = size / 2;
                mIndicatorLayout.addView(dot, lp);
            }
        }
        updateIndicatorGravity();
        updateIndicator();
        scheduleWheel();
    }

    private void updateIndicator() {
        if (mIndicatorLayout == null || mViewPager == null) {
            return;
        }
        int selected = realIndex(mViewPager.getCurrentItem());
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            mIndicatorLayout.getChildAt(i).setBackgroundResource(
                    i == selected ? R.drawable.widgets_dot_on : R.drawable.widgets_dot_off);
        }
    }

    private void updateIndicatorGravity() {
        if (mIndicatorLayout == null) {
            return;
        }
        // The cast requires the indicator's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIndicatorLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | (mIndicatorCenter ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
        mIndicatorLayout.setLayoutParams(lp);
    }

    private void scheduleWheel() {
        // Removing first keeps at most one tick pending, and a new setting restarts the countdown.
        mHandler.removeCallbacks(mWheelRunnable);
        if (mWheel && mViewPager != null && mInfos.size() > 1) {
            mHandler.postDelayed(mWheelRunnable, mTime);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Three images in cycle mode make five pages.
            return extraPages() ? mInfos.size() + 2 : mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = realIndex(position);
            final ADInfo info = mInfos.get(index);
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Relative server paths ("upload/...") get the image host; full URLs stay as they are.
            AsyncImageLoader.setAsynImages(imageView, ApiConfig.getImageUrl(info.url));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reports the index into the entries, not the pager page, so a copy
                        // reports the image it shows.
                        mListener.onImageClick(info, index, imageView);
                    }
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
