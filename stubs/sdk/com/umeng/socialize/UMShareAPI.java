// Plain stand-in for the Umeng social SDK's UMShareAPI (com.umeng.socialize); no QQ/WeChat app or
// host is reached. Sign-in (doOauthVerify) and user info (getPlatformInfo) answer onComplete on the
// main thread as the platform does for a user who signs in: the user is named by the system
// property "umeng.stub.user" (default "user1"), the id is "<platform>_<user>" (QQ: "uid"; WeChat:
// "unionid"/"openid"), the nickname "<PLATFORM> <user>", and the avatar keys hold the system
// property "umeng.stub.avatar" (default ""). deleteOauth answers onComplete with an empty map.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, userData(platform, false), listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, userData(platform, true), listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_DELETE, new HashMap<String, String>(), listener);
    }

    /** Platform screens are never opened, so there is no result to take in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                        final UMAuthListener listener) {
        if (listener == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }

    private static Map<String, String> userData(SHARE_MEDIA platform, boolean withProfile) {
        String user = System.getProperty("umeng.stub.user", "user1");
        String avatar = System.getProperty("umeng.stub.avatar", "");
        String id = platform.name().toLowerCase(Locale.US) + "_" + user;
        Map<String, String> map = new HashMap<String, String>();
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            map.put("unionid", id);
            map.put("openid", id);
            if (withProfile) map.put("headimgurl", avatar);
        } else {
            map.put("uid", id);
            if (platform == SHARE_MEDIA.QQ) {
                map.put("figureurl_qq_1", avatar);
                map.put("figureurl_qq_2", avatar);
            }
        }
        if (withProfile) map.put("nickname", platform.name() + " " + user);
        return map;
    }
}
