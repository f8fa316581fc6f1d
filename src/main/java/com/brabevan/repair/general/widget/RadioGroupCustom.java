/*
 * Keeps one RadioButton checked among those anywhere under this layout by giving each of them the
 * same listener, found by walking the view tree after inflation and under each added child. When a
 * button becomes checked, the listener walks the tree again and unchecks every other RadioButton.
 */
package com.brabevan.repair.general.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Group whose RadioButtons may sit at any depth (e.g. each inside its own row layout);
 * checking one of them unchecks all the others.
 */
public class RadioGroupCustom extends LinearLayout {

    /**
     * Set while uncheckOthers runs so that check changes caused by the sweep are ignored.
     */
    private boolean mProtectFromCheckedChange;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked || mProtectFromCheckedChange) {
                return;
            }
            mProtectFromCheckedChange = true;
            uncheckOthers(RadioGroupCustom.this, buttonView);
            mProtectFromCheckedChange = false;
        }
    };

    public RadioGroupCustom(Context context) {
        super(context);
    }

    public RadioGroupCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hookButtons(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        hookButtons(child);
    }

    private void hookButtons(View view) {
        // Setting the listener replaces any other check listener on that button.
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookButtons(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, CompoundButton checked) {
        if (view instanceof RadioButton) {
            if (view != checked) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checked);
            }
        }
    }
}
