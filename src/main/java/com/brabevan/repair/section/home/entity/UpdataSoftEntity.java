package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

/**
 * Reply of the version check: content {"isMustToUpdate":0,"url":"..."}; an empty url means no
 * update, isMustToUpdate 0 = optional, 1 = forced.
 */
public class UpdataSoftEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        private int isMustToUpdate;
        private String url;

        public int getIsMustToUpdate() {
            return isMustToUpdate;
        }

        public String getUrl() {
            return url;
        }
    }
}
