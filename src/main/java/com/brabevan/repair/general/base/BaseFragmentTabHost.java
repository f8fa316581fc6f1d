package com.brabevan.repair.general.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentTabHost that also takes tabs without a fragment class (placeholder tabs under another
 * button); such a tab never becomes the current tab.
 */
public class BaseFragmentTabHost extends FragmentTabHost {

    private final List<Class<?>> mTabClasses = new ArrayList<Class<?>>();

    public BaseFragmentTabHost(Context context) {
        super(context);
    }

    public BaseFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        mTabClasses.add(clss);
        super.addTab(tabSpec, clss, args);
    }

    @Override
    public void setCurrentTab(int index) {
        if (mTabClasses != null && index >= 0 && index < mTabClasses.size() && mTabClasses.get(index) == null) {
            return;
        }
        super.setCurrentTab(index);
    }
}
