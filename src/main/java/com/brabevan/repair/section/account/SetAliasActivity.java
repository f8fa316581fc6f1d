/*
 * Sets or clears this device's JPush alias for the logged-in account. setAlias and loginOutAlias
 * only post a message to mHandler; the handler calls JPushInterface.setAliasAndTags with the
 * message's string, and mAliasCallback logs the outcome. On result code 6002 the callback posts
 * the alias again after 60 seconds, so retries continue for as long as that code comes back.
 */
package com.brabevan.repair.section.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;

import java.util.Set;

public class SetAliasActivity {
    protected final String TAG = "SetAliasActivity";
    private Context mContext;

    public SetAliasActivity(Context pContext) {
        mContext = pContext;
    }

    public void setAlias() {
        // The alias is ApiConfig.JPUSH_NAME followed directly by the account id, with no separator
        // between them.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ApiConfig.JPUSH_NAME + AccountConfig.getAccountId()));
    }

    public void loginOutAlias() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
    }

    private static final int MSG_SET_ALIAS = 1001;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(mContext, (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    AppLog.redLog(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    AppLog.redLog(TAG, logs);
                    // Re-posts the alias JPush reported through the same message path, delayed
                    // 1000 × 60 = 60,000 ms.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    AppLog.redLog(TAG, logs);
            }
        }
    };
}
