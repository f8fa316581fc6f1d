/*
 * Receives gesture results: drag offsets, a fling's start point with its velocity, and a scale
 * factor around a focus point.
 */
package com.brabevan.repair.general.widget.imagelook.gestures;

/**
 * 手指手势api接口
 *
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
