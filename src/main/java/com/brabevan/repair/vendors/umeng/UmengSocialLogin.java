/*
 * Wraps the UMeng UMShareAPI, bound to one Activity, to start third-party OAuth authorization,
 * remove it, and fetch a platform's user profile. The constructor obtains the API once, and every
 * method calls it with the stored Activity. The one-argument Auth and deletAuth report outcomes
 * only as short toasts through built-in listeners. The two-argument Auth and getUserInfo hand
 * results to a listener the caller supplies. The host Activity must forward its onActivityResult
 * here so the SDK receives results from the platform screens it launched.
 */
package com.brabevan.repair.vendors.umeng;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UmengSocialLogin {

    private Activity mContext;
    private UMShareAPI mShareAPI = null;

    public UmengSocialLogin(Activity mContext) {
        this.mContext = mContext;
        // The API is fetched once here and reused by every method, so each call is tied to the
        // Activity given at construction.
        mShareAPI = UMShareAPI.get(mContext);
    }


    /**
     * 授权
     * @param platform
     */
    public void Auth(SHARE_MEDIA platform){
        mShareAPI.doOauthVerify(mContext, platform, umAuthListener);
    }

    /**
     * 删除授权
     * @param platform
     */
    public void deletAuth(SHARE_MEDIA platform){
        mShareAPI.deleteOauth(mContext, platform, umdelAuthListener);

    }
    /**
     * 授权回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The data map from the platform is not read, so a caller needing tokens or user ids
            // must use the two-argument Auth instead.
            Toast.makeText(mContext, "Authorize succeed", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "Authorize fail", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Used only by deletAuth, with the same toast-only handling as the authorization listener.
     */
    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(mContext, "delete Authorize succeed", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "delete Authorize fail", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "delete Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 获取用户信息
     */
    public void getUserInfo(SHARE_MEDIA platform,UMAuthListener umAuthListener){
        // The parameter shadows the field of the same name, so the profile arrives only in the
        // caller's listener and no built-in toast is shown.
        mShareAPI.getPlatformInfo(mContext, platform, umAuthListener);
    }
	
	 /**
     * 授权回调
     */
    public void Auth(SHARE_MEDIA platform,UMAuthListener umAuthListener){
        // Unlike the one-argument overload, outcomes go only to the caller's listener, which can
        // read the returned data map.
        mShareAPI.doOauthVerify(mContext, platform, umAuthListener);
    }
    
    /**
     * 直接传入这个类授权回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Call from the host Activity's onActivityResult with its unchanged arguments, otherwise
        // authorization callbacks that return through an Activity result never fire.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
