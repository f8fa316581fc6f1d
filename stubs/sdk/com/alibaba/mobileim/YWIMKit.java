// Plain stand-in for the Alibaba IM SDK's kit (com.alibaba.mobileim); no IM host is reached.
// login(contact, callback) keeps the contact as the signed-in user and answers onSuccess on the
// main thread; logout forgets it likewise; getChattingActivityIntent opens the stand-in chat screen
// com.alibaba.mobileim.ui.ChattingActivity for a target user (e.g. the customer-service account).
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.ui.ChattingActivity;

public class YWIMKit {

    private static IYWContact sLoggedIn;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mUserId;
    private final String mAppKey;

    YWIMKit(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isLoggedIn() {
        return sLoggedIn != null;
    }

    public void login(IYWContact self, final IWxCallback callback) {
        if (self == null || self.getUserId() == null || self.getUserId().length() == 0) {
            answer(callback, false, "no user id");
            return;
        }
        sLoggedIn = self;
        answer(callback, true, null);
    }

    public void logout(IWxCallback callback) {
        sLoggedIn = null;
        answer(callback, true, null);
    }

    public Intent getChattingActivityIntent(Context context, String targetUserId) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(ChattingActivity.EXTRA_TARGET, targetUserId);
        intent.putExtra(ChattingActivity.EXTRA_SELF, sLoggedIn == null ? mUserId : sLoggedIn.getShowName());
        return intent;
    }

    private void answer(final IWxCallback callback, final boolean ok, final String info) {
        if (callback == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onSuccess();
                else callback.onError(-1, info);
            }
        });
    }
}
