/*
 * Detector contract: touch events go in through onTouchEvent, and recognized gestures leave
 * through the listener that was set.
 */
package com.brabevan.repair.general.widget.imagelook.gestures;

import android.view.MotionEvent;

/**
 * 手势检测api接口
 *
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
