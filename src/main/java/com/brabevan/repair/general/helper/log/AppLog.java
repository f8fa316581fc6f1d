package com.brabevan.repair.general.helper.log;

import android.util.Log;

import com.brabevan.repair.general.marco.ApiConfig;

/**
 * Static logger; writes through android.util.Log only while ApiConfig.IS_LOG is on.
 */
public class AppLog {

    private static boolean isLog() {
        return ApiConfig.IS_LOG != null && ApiConfig.IS_LOG;
    }

    /** Error-level log. */
    public static void redLog(String tag, String msg) {
        if (isLog()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** Debug-level log. */
    public static void blackLog(String tag, String msg) {
        if (isLog()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
