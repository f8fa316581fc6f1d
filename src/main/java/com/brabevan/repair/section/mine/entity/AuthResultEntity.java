/*
 * Result of the user's identity and workshop verification: content holds the review status, a
 * rejection reason, ID images, personal data and workshop data. Content is a static nested
 * Serializable class, so it can be built and passed on without an outer AuthResultEntity. Its
 * fields are public, and some are also wrapped by getters and setters, so code may use either
 * form.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;

public class AuthResultEntity extends BaseEntity {

    private static final long serialVersionUID = 2355039593108943126L;

    /**
     * Private, reached only through getContent and setContent.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Static, unlike the inner content classes of the other entities in this package, so no outer
     * instance is needed to create it.
     */
    public static class Content implements Serializable {

        private static final long serialVersionUID = -621554177815748391L;

        public int status;
        public String noPassReason;
        public String address;
        public String factoryName;
        public int hasFactory;
        /**
         * factoryphoto, with a lower-case p, has accessors; ffactoryPhoto below is a separate
         * field without them.
         */
        public String factoryphoto;
        public String handIdentity;
        public String mobile;
        public String realName;
        public String positiveIdentity;
        public String reverseIdentity;
        public String identityCode;
        /**
         * realName and real_name are distinct fields; only realName has accessors. factoryName and
         * the fields from fmerchantName down have none and are read directly.
         */
        public String real_name;
        public String fmerchantName;
        public String workTime;
        public String faddress;
        public String ffactoryPhoto;

        /**
         * Accessors read and write the public fields with no checks or conversion.
         */
        public String getNoPassReason() {
            return noPassReason;
        }

        public void setNoPassReason(String noPassReason) {
            this.noPassReason = noPassReason;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getHandIdentity() {
            return handIdentity;
        }

        public void setHandIdentity(String handIdentity) {
            this.handIdentity = handIdentity;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getReverseIdentity() {
            return reverseIdentity;
        }

        public void setReverseIdentity(String reverseIdentity) {
            this.reverseIdentity = reverseIdentity;
        }

        public String getPositiveIdentity() {
            return positiveIdentity;
        }

        public void setPositiveIdentity(String positiveIdentity) {
            this.positiveIdentity = positiveIdentity;
        }

        public String getIdentityCode() {
            return identityCode;
        }

        public void setIdentityCode(String identityCode) {
            this.identityCode = identityCode;
        }

        public int getHasFactory() {
            return hasFactory;
        }

        public void setHasFactory(int hasFactory) {
            this.hasFactory = hasFactory;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getFactoryphoto() {
            return factoryphoto;
        }

        public void setFactoryphoto(String factoryphoto) {
            this.factoryphoto = factoryphoto;
        }

    }
}
