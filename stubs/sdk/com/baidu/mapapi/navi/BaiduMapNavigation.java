// Plain stand-in for the Baidu map SDK's BaiduMapNavigation (com.baidu.mapapi.navi); no map app or
// web service is reached. openBaiduMapNavi answers as where no map app is installed (throws
// BaiduMapAppNotSupportNaviException), so the app's own fallback runs; openWebBaiduMapNavi hands
// the destination to whatever app shows "geo:" places (nothing happens when there is none).
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BaiduMapNavigation {

    private BaiduMapNavigation() {
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("no map app installed");
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        if (option == null || option.mEndPoint == null) return;
        String point = option.mEndPoint.latitude + "," + option.mEndPoint.longitude;
        String label = option.mEndName == null ? "" : "(" + option.mEndName + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + Uri.encode(point + label)));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app shows places
        }
    }
}
