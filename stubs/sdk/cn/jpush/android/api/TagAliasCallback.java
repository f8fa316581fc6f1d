// Stand-in for the JPush SDK's TagAliasCallback (cn.jpush.android.api): answer of an alias/tags
// request (code 0 = success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
