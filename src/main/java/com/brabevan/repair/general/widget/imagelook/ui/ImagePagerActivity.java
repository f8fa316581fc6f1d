/*
 * Reads the intent extras once in onCreate. A PagerAdapter then builds one ZoomImageView per page
 * and loads its image through AsyncImageLoader, after ApiConfig has turned the stored path into a
 * URL. The indicator text is set at start and again on each page selection, and a start index out
 * of range falls back to the first page.
 */
package com.brabevan.repair.general.widget.imagelook.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the images in the "image_urls" extra (server paths or full URLs),
 * opening at "image_index", with a "current/total" indicator and the "des" text below. Each
 * image can be pinched and dragged.
 */
public class ImagePagerActivity extends BaseActivity {

    /**
     * Stays an empty list when the extra is missing or not a List, giving no pages and an
     * indicator of zero of zero.
     */
    private List<String> mUrls = new ArrayList<String>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets_activity_image_pager);

        Object urls = getIntent().getSerializableExtra("image_urls");
        if (urls instanceof List) {
            mUrls = (List<String>) urls;
        }
        int index = getIntent().getIntExtra("image_index", 0);
        String des = getIntent().getStringExtra("des");

        TextView desView = (TextView) findViewById(R.id.widgets_image_des);
        desView.setText(des);
        // A null or empty description hides the text view entirely.
        desView.setVisibility(TextUtils.isEmpty(des) ? View.GONE : View.VISIBLE);

        final TextView indicator = (TextView) findViewById(R.id.widgets_image_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.widgets_image_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText(getString(R.string.widgets_image_indicator, position + 1, mUrls.size()));
            }
        });
        // For example, an index of 5 with three URLs becomes 0.
        if (index < 0 || index >= mUrls.size()) {
            index = 0;
        }
        // Jumps to the start page without the scroll animation.
        pager.setCurrentItem(index, false);
        // Set directly so the indicator is filled even when no page change is reported, as with an
        // empty list, where it shows zero of zero.
        indicator.setText(getString(R.string.widgets_image_indicator, mUrls.isEmpty() ? 0 : index + 1, mUrls.size()));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView imageView = new ZoomImageView(container.getContext());
            String url = mUrls.get(position);
            // An empty path leaves the page as a blank zoom view.
            if (!TextUtils.isEmpty(url)) {
                AsyncImageLoader.setAsynImages(imageView, ApiConfig.getImageUrl(url));
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view is discarded; a new one is built and loaded again if the page comes
            // back.
            container.removeView((View) object);
        }
    }
}
