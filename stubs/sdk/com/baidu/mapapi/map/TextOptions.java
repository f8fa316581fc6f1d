// Stand-in for the Baidu map SDK's TextOptions (com.baidu.mapapi.map): a text label to add at a
// position, with background colour, font size (px) and font colour.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    int mBgColor;
    int mFontSize = 12;
    int mFontColor = 0xFF000000;
    String mText;
    LatLng mPosition;

    public TextOptions bgColor(int color) {
        mBgColor = color;
        return this;
    }

    public TextOptions fontSize(int size) {
        mFontSize = size;
        return this;
    }

    public TextOptions fontColor(int color) {
        mFontColor = color;
        return this;
    }

    public TextOptions text(String text) {
        mText = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    @Override
    LatLng getPosition() {
        return mPosition;
    }
}
