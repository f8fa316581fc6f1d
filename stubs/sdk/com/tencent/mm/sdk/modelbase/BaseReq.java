// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): base type of the requests
// the app hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
