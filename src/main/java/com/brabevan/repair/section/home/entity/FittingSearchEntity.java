/*
 * Holds a goods search response: counts, stock, page number, a list of goods, a list of collected
 * goods sharing the same item type, and advertisement entries. Unlike its sibling entities,
 * content is private and reached through getter and setter.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class FittingSearchEntity extends BaseEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public class Content {
        public String allNumber;
        public String failNumber;
        public int inventory;
        public int pageNum;
        public List<GoodSearchDetail> goodAllList;

        public List<GoodSearchDetail> myGoodCollectList;
        public List<AdDetail> adManagerList;
    }
    public class GoodSearchDetail{
        public String goodId;
        /**
         * Starts at 1 on a fresh instance and keeps that value unless it is overwritten.
         */
        public int goodShelfStatus = 1;
        public String goodName;
        public String specification;
        public String allStore;
        public String applyValue;
        public double goodPrice;
        /**
         * isSelectDel and isCheck both start false.
         */
        public boolean isSelectDel = false;
        public String goodMainPics;
        public String sname;
        public String brandName;
        public boolean isCheck = false;
        public int isWarehouse;
    }
    public class AdDetail{
        public String adUrl;
        public String typeName;
        public String webPicSize;
        public String adPic;
        public String adDesc;
        public String adManagerId;
    }
}
