package com.brabevan.repair.general.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brabevan.repair.R;

/**
 * Drop-down with the four search types (all, brand, drawing number, part name). Its options are
 * wired in the layout with android:onClick="pop_tv", so the host Activity handles the choice and
 * dismisses this window.
 */
public class PopupWindowSearchType extends PopupWindow {

    public PopupWindowSearchType(Activity context) {
        super(context);
        // Inflated with the Activity so the layout's onClick resolves to the host.
        View content = LayoutInflater.from(context).inflate(R.layout.widgets_popup_search_type, null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
