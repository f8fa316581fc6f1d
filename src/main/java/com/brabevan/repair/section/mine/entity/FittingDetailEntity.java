/*
 * Detail response for one part. content mixes the good's own data with linked lists: joint goods
 * typed as GoodsDetailEntity from the mission package, album views, and related goods. The related
 * goods share the AttrDetail row type with the attribute list.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.section.mission.entity.GoodsDetailEntity;

import java.util.List;

public class FittingDetailEntity extends BaseEntity {
    public Content content;

    public class Content {
        public String goodId;
        public String goodMainPics;
        public String goodName;
        public String brandName;
        public String threeGuaranteesDay;
        public int allStore;
        public int goodShelfStatus;
        public double goodPrice;
        public String specification;
        public int isCollect;
        public List<GoodsDetailEntity> goodOfJointList;
        public List<AlbumDetail> sysList;  // 视图
        /**
         * otherGoodList and goodAttrList both use AttrDetail, so a row may carry an attribute name
         * and value or a related good's id and item number.
         */
        public List<AttrDetail> otherGoodList;
        public String goodDetailDescUrl;
        public String goodDetailDesc;
        public List<AttrDetail> goodAttrList;
        public String createdTime;
        public int isDelete;
        public String applyValue;
        public int inventory;
    }

    /**
     * Small reference to an album view: photo id, album code and name, all strings.
     */
    public class AlbumDetail {
        public String photoId;
        public String albumCode;
        public String albumName;
    }

    public class AttrDetail {
        public String attrValue;
        public String itemNo;
        public String fullName;    // 名称
        public String attrName;    // 品牌(定位)
        public String goodId;
        public String goodAttrId;
    }
}
