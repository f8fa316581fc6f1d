package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

/**
 * Reply of the home info (/mobile/index) and of isMake: order-receiving state, unread counts,
 * banner images and scrolling notices.
 */
public class IsMakeEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        public int receivingState;
        public int msgNum;
        public int taskNum;
        public List<NoticeDetail> ImageList;
        public List<NoticeDetail> noticeList;
    }

    /** A banner image (adPic) or a notice line (scrollMessage). */
    public class NoticeDetail {
        public String adPic;
        public String scrollMessage;
    }
}
