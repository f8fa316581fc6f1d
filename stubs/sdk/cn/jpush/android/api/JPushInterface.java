// Plain stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api); no push service is
// reached. setAliasAndTags keeps the alias and tags and answers the callback with code 0
// (success) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public final class JPushInterface {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String sAlias;
    private static Set<String> sTags;

    private JPushInterface() {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (alias != null) sAlias = alias;
        if (tags != null) sTags = tags;
        if (callback == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
