/*
 * Adds a TextView with the dashed_circle background, sized width by height and placed by left and
 * top margins, to view and returns it to the caller.
 */
package com.brabevan.repair.general.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brabevan.repair.R;

public class AddButton {
    @SuppressLint("ResourceAsColor")
    public static TextView addbutton(Context content, int postionLeft, int postionTop, int width, int height, View view) {
        TextView textView = new TextView(content);
        textView.setBackgroundResource(R.drawable.dashed_circle);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(postionLeft, postionTop, 0, 0);
        textView.setLayoutParams(params);
        ((ViewGroup) view).addView(textView);
        return textView;
    }
}
