// Plain stand-in for the Umeng social SDK's ShareAction (com.umeng.socialize); no QQ/WeChat/Sina
// app or host is reached. share() answers the callback's onResult on the main thread, as the
// platform does when the user sends the share; open() (the platform picker panel) shares to the
// first platform of the display list and tells every listener of the list.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMShareListener mCallback;
    private UMShareListener[] mListenerList = new UMShareListener[0];
    private ShareContent[] mContentList = new ShareContent[0];
    private String mText;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mMedia;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mCallback = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setContentList(ShareContent... contents) {
        mContentList = contents;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        mListenerList = listeners;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public void share() {
        deliver(mPlatform, mCallback);
    }

    public void open() {
        if (mDisplayList.length == 0) return;
        for (UMShareListener l : mListenerList) {
            deliver(mDisplayList[0], l);
        }
    }

    private void deliver(final SHARE_MEDIA platform, final UMShareListener listener) {
        if (listener == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    listener.onError(null, new IllegalStateException("no platform set"));
                } else {
                    listener.onResult(platform);
                }
            }
        });
    }
}
