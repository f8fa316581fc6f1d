/*
 * Parts record response: content pages GoodDetail rows under repairSa, while the entity's own
 * fields describe one fitting. Both levels carry isSelectDel and isCheck flags that start false.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class FittingRecordEntity extends BaseEntity {
    public class Content {
        public int pageNumber;
        public List<GoodDetail> repairSa;
    }

    public class GoodDetail{
        public String goodId;
        public String goodMainPics;
        public String goodName;
        public double goodPrice;
        public String rCount;
        public String applyValue;
        public String specification;
        public int isDelete;
        public int goodShelfStatus;
        public boolean isSelectDel = false;
        public boolean isCheck=false;
    }

    public String fittingId;
    public String type;
    public String name;
    public String usefor;
    public String imageUrl;
    /**
     * num starts at 0 on every new instance.
     */
    public int num=0;
    public Content content;
    
    public boolean isSelectDel = false;
    public boolean isCheck=false;

}
