/*
 * Models a login response: the BaseEntity data plus one nested Content holding the account's
 * profile fields, int flags, counters and accountId, read and replaced through getContent and
 * setContent.
 */
package com.brabevan.repair.section.account.entity;

import com.brabevan.repair.general.base.BaseEntity;

public class LoginEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Content is a non-static inner class, so creating one directly in code needs an enclosing
     * LoginEntity instance.
     */
    public class Content {
        public String level;
        public String merchantInfo;
        public String introIds;
        public String logo;
        public String realName;
        public String mobile;
        public int isOwner;
        public int isUser;
        public int isPayPsw;
        public String payPsw;
        public String twoDCode;
        public int isRecommend;
        public int isFactroyMerchant;
        public int isCompile;
        public int isMake;
        public String servicePhone;
        public long accountId;
        public String random;
        public int msgNum;
        public int taskNum;
    }

    private Content content;

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }
}
