/*
 * Stand-in for the map SDK's initializer (the real map SDK is a renderer that is not rebuilt
 * here): the stand-in MapView needs no set-up, so initialising does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
