// Stand-in for the Umeng social SDK's Log helper (com.umeng.socialize.utils), which the app uses as
// a general logger: writes through android.util.Log (tag "umeng" when none is given).
package com.umeng.socialize.utils;

public final class Log {

    private static final String TAG = "umeng";

    private Log() {
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }
}
