/*
 * Shows toasts, doing nothing when the context is null.
 */
package com.brabevan.repair.general.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts.
 */
public class ToastUtil {

    public static void toastShow(Context context, String msg) {
        // A null context is skipped quietly, so callers need no check of their own.
        if (context == null) {
            return;
        }
        // A null message shows as empty text, not as "null".
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(Context context, int resId) {
        if (context == null) {
            return;
        }
        // resId must name a string resource.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Same as toastShow, but shown for Toast.LENGTH_LONG.
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_LONG).show();
    }
}
