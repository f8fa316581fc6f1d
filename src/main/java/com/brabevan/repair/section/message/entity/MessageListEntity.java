package com.brabevan.repair.section.message.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the message lists: personal messages in content.messageList, system notices in
 * content.systemNoticeList; pageNum is the page count.
 */
public class MessageListEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        private int pageNum;
        private List<MessageListDetail> messageList;
        public List<MessageListDetail> systemNoticeList;

        public int getPageNum() {
            return pageNum;
        }

        public List<MessageListDetail> getMessageList() {
            return messageList;
        }
    }

    /**
     * One message or notice. Static, so that passing it as an Intent extra serialises only the row.
     */
    public static class MessageListDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Notice fields. */
        public String title;
        public String content;
        public long createdTime;
        /** Message fields. */
        private String messageId;
        /** Id of the thing the message is about (order, bill, ...), handed on as "item_id". */
        private String onlyId;
        private int type;
        /** 0 = unread, 1 = read. */
        private int isRead;
        private long time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getOnlyId() {
            return onlyId;
        }

        public int getType() {
            return type;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public long getTime() {
            return time;
        }
    }
}
