// Stand-in for the Alibaba IM SDK's IYWContact (com.alibaba.mobileim.contact): a contact profile
// (implemented by the app's AliUserInfo).
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getUserId();

    String getAppKey();

    String getAvatarPath();

    String getShowName();
}
