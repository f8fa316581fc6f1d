// Plain stand-in for the Alibaba IM SDK's entry point (com.alibaba.mobileim), for the Application's
// initAli / logoutAli / initCustomerService: gives the IM kit of one user of one app key.
package com.alibaba.mobileim;

public final class YWAPI {

    private YWAPI() {
    }

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit(userId, appKey);
    }
}
