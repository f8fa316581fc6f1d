// Stand-in for the Alibaba speech SDK's NlsRequestProto (com.alibaba.idst.nls.internal.protocol):
// the caller's identity for a recognition request.
package com.alibaba.idst.nls.internal.protocol;

import android.content.Context;

public class NlsRequestProto {

    String mAppUserId;

    public NlsRequestProto(Context context) {
    }

    public void setApp_user_id(String appUserId) {
        mAppUserId = appUserId;
    }
}
