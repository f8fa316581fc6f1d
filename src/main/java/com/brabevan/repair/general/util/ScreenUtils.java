package com.brabevan.repair.general.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size helpers and view sizing relative to the screen width.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width = screen width / widthDivisor, height = screen width / heightDivisor.
     */
    public static void setParams(Context context, View view, double widthDivisor, double heightDivisor) {
        int screenWidth = getScreenWidth(context);
        setSize(view, (int) (screenWidth / widthDivisor), (int) (screenWidth / heightDivisor));
    }

    /**
     * Full screen width, height by the ratio width : height (e.g. 5 : 2).
     */
    public static void setParams2(Context context, View view, int width, int height) {
        int screenWidth = getScreenWidth(context);
        setSize(view, screenWidth, screenWidth * height / width);
    }

    /**
     * The home banner: full screen width, height 2/5 of it.
     */
    public static void setParamsByHome(Context context, View view) {
        setParams2(context, view, 5, 2);
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
