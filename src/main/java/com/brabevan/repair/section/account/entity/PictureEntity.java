package com.brabevan.repair.section.account.entity;

import com.brabevan.repair.general.base.BaseEntity;

/**
 * Result of an image upload (handed on as Message.obj by ImageUploadUtils): the server path of
 * the stored picture is content.address.
 */
public class PictureEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        public String address;

        public String getAddress() {
            return address;
        }
    }
}
