// Plain stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no payment host is reached;
// every pay(...) answers that the user cancelled (resultStatus 6001), so no order is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Called on a worker thread by the app; returns the SDK-style result string. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
