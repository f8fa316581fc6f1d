/*
 * Builds a popup that fills the screen width and wraps its content's height. It takes focus, and a
 * touch outside it closes it.
 */
package com.brabevan.repair.general.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A focusable popup around a content view, closed by a touch outside it.
 */
public class PopupWindowUtil {

    public static PopupWindow getPopupWindow(Context context, View contentView) {
        // The true argument makes the popup focusable, so it takes key events such as back.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background, here fully transparent, is what lets outside touches close the popup on
        // older Android releases.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
