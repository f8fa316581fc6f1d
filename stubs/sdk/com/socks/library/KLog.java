// Stand-in for the KLog logging library (com.socks.library): KLog.e(msg) writes an error line
// through android.util.Log under the tag "KLog".
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
