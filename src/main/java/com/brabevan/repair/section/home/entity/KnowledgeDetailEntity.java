/*
 * Holds one article's detail: text, images, counts, a long time value and several int state fields
 * for like and collect status.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

public class KnowledgeDetailEntity extends BaseEntity {
    private static final long serialVersionUID = -909195782496816544L;
    public Content content;
    public class Content{
        public String articleImages;
        public String detaileContent;
        public int praiseNumber;
        public int readedNumber;
        public long time;
        public int collectState;
        public int praiseState;
        public int isPraise;
        public String articleTitle;
        public int likeCounts;
        public String articleId;
        public int isCollect;
    }
}
