package com.brabevan.repair.general.util;

import android.content.Context;

import java.io.File;

/**
 * The app's media cache folder (strfile, ending with a separator).
 */
public class OpenFileUtil {

    private static OpenFileUtil mInstance;
    public static String strfile;

    private OpenFileUtil(Context context) {
        File base = context.getApplicationContext().getExternalFilesDir(null);
        if (base == null) {
            base = context.getApplicationContext().getFilesDir();
        }
        strfile = new File(base, "media").getAbsolutePath() + File.separator;
    }

    public static synchronized OpenFileUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OpenFileUtil(context);
        }
        return mInstance;
    }

    /** True when fileName exists in the media folder. */
    public boolean checkFoldeIsExit(String fileName) {
        return new File(strfile + fileName).exists();
    }

    /** The media folder, created when missing. */
    public String getPath() {
        File dir = new File(strfile);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return strfile;
    }
}
