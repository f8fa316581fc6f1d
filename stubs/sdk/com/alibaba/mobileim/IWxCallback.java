// Stand-in for the Alibaba IM SDK's operation callback (com.alibaba.mobileim): answer of
// YWIMKit.login / logout.
package com.alibaba.mobileim;

public interface IWxCallback {

    void onSuccess();

    void onError(int code, String info);
}
