/*
 * Carries a chat contact's user id, app key, avatar path and display name for IYWContact; each
 * getter returns its public field as set, and toString prints all four.
 */
package com.brabevan.repair.section.account.entity;

import com.alibaba.mobileim.contact.IYWContact;

public class AliUserInfo implements IYWContact {

    public String mUserId;
    public String mAppKey;
    public String mAvatarPath;
    public String mShowName;

    /**
     * Arguments run display name, avatar path, user id, app key, which differs from the getter
     * order, so callers must match it.
     */
    public AliUserInfo(String nickName, String avatarPath, String userId, String appKey) {
        mShowName = nickName;
        mAvatarPath = avatarPath;
        mUserId = userId;
        mAppKey = appKey;
    }


    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getAvatarPath() {
        return mAvatarPath;
    }

    @Override
    public String getShowName() {
        return mShowName;
    }

    @Override
    public String toString() {
        return "AliUserInfo{" +
                "mUserId='" + mUserId + '\'' +
                ", mAppKey='" + mAppKey + '\'' +
                ", mAvatarPath='" + mAvatarPath + '\'' +
                ", mShowName='" + mShowName + '\'' +
                '}';
    }
}
