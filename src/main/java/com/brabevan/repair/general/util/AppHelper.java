package com.brabevan.repair.general.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App package information.
 */
public class AppHelper {

    /**
     * versionCode of the installed app, 0 if unknown.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
