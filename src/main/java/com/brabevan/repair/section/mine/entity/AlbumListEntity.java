/*
 * Response for a parts album: content describes the current item (good, price, photo, stock) and
 * three AlbumDetial lists for car models, albums and parts. Each list uses the same row type,
 * which mixes server data with on-screen state.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class AlbumListEntity extends BaseEntity {

    public Content content;

    public class Content {
        public String albumCode;
        public String albumName;
        public String goodId;
        public String coordinate;
        public String goodName;
        public String goodMainPics;
        public String photo;
        public double goodPrice;
        public String itemNo;
        public int isSpecial;
        public String applyValue;
        public String typeCounts;
        public int height;
        public int weight;
        public String specification;
        public int photoId;
        public int pageNum;
        public int inventory;
        public List<AlbumDetial> photoAlbumList;  // 车型
        public List<AlbumDetial> photoAlbumAllList; // 相册
        public List<AlbumDetial> systemDetailsList; // 零件
    }

    /**
     * Shared by all three lists, so any given list fills only some of these fields.
     */
    public class AlbumDetial {
        public String albumCode;
        public String systemDetailsId;
        public String goodId;
        public String albumNum;
        public String specification;
        public String coordinate;
        public String photo;
        public int photoId;
        public String itemNo;
        public String orderNum;
        public double goodPrice;
        public String scount;
        public String typeCounts;
        public int isSpecial;
        public String specificationl;
        public String applyValue;
        public String albumName;
        public int haveNext;
        public String chinaName;
        public String englishName;
        public String goodMainPics;
        public String goodName;

        /**
         * These fields have initialisers, so rows built without them start at zero size and
         * position and with both flags false.
         */
        public int weight=0;
        public int height=0;
        public int x=0;
        public int y=0;
        public boolean isAll=false;  // 所有车型
        public boolean isCheck=false;
    }
}
