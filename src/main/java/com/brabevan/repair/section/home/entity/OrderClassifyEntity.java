/*
 * Holds category data read by ShopClassifyActivity: systemCodeTwoList fills its left pane and
 * systemCodeThreeList its right rows, while each right row's systemCodeFourList fills that row's
 * grid. ItemDeatil is shared by every level and by brand and model entries, so each use reads only
 * some of its fields.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderClassifyEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public Content content;

    public class Content {
        /**
         * Every list starts as an empty ArrayList, so it is non-null on a freshly constructed
         * instance.
         */
        public List<ItemDeatil> systemCodeTwoList = new ArrayList<>();
        public List<ItemDeatil> systemCodeThreeList = new ArrayList<>();
        public List<ItemDeatil> systemBrandList = new ArrayList<>();
        public List<ItemDeatil> motorcycleTypeList = new ArrayList<>();
    }

    public class ItemDeatil {
        public String systemName;
        public String systemId;
        public List<ItemDeatil> systemCodeFourList = new ArrayList<>();
        public int systemTypeLevel;
        public int hierarchy;
        public String motorcycleId;
        public String motorcycleName;
        public String brandDesc;
        public String brandType;
        public String brandCode;
        public String brandIcon;
        public String brandName;
        public String systemBrandId;
        public String brandPic;
        /**
         * ShopClassifyActivity uses this flag to pick the highlight colours of the left-pane
         * entry.
         */
        public boolean isCheck = false;

    }
}
