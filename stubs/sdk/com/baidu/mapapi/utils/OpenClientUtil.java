// Plain stand-in for the Baidu map SDK's OpenClientUtil (com.baidu.mapapi.utils): no app store is
// reached, so asking for the latest map app does nothing.
package com.baidu.mapapi.utils;

import android.content.Context;

public final class OpenClientUtil {

    private OpenClientUtil() {
    }

    public static void getLatestBaiduMapApp(Context context) {
    }
}
