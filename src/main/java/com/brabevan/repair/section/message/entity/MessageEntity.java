package com.brabevan.repair.section.message.entity;

import com.brabevan.repair.general.base.BaseEntity;

/**
 * Reply of the complaint detail: content {"repairs_code":"WX001","content":"...","images":"a.jpg,b.jpg"}.
 */
public class MessageEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {
        public String repairs_code;
        public String content;
        /** Image paths separated by commas. */
        public String images;
    }
}
