package com.brabevan.repair.general.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Makes a newly written file visible to the gallery.
 */
public class MediaScannerUtils {

    public static void mediaScan(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
