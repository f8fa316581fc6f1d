// Stand-in for the Alibaba speech SDK's NlsRequest (com.alibaba.idst.nls.internal.protocol): the
// settings of a recognition request (app key, scene, credentials), kept as given.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {

    final NlsRequestProto mProto;
    String mAppKey;
    String mAsrSc;
    String mAccessKeyId;
    String mAccessKeySecret;

    public NlsRequest(NlsRequestProto proto) {
        mProto = proto;
    }

    public void setApp_key(String appKey) {
        mAppKey = appKey;
    }

    public void setAsr_sc(String asrSc) {
        mAsrSc = asrSc;
    }

    public void authorize(String accessKeyId, String accessKeySecret) {
        mAccessKeyId = accessKeyId;
        mAccessKeySecret = accessKeySecret;
    }
}
