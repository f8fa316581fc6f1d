/*
 * Holds a filter response with four option lists: brands, series, models and parts brands. Each
 * option type carries a display name, an id and an isSelected flag.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class FilterEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public Content content;

    public class Content {
        /**
         * Brand and Parts have identical fields, but they are separate types, so their lists
         * cannot be mixed.
         */
        public List<Brand> motorcycleBrandList;
        public List<Series> seriesPicturesSix;
        public List<Motorcycle> motorcycleListSix;
        public List<Parts> partsBrandList;
    }

    public class Brand{
        public String brandName;
        public String systemBrandId;
        public boolean isSelected;
    }

    public class Series{
        public String seriesPicturesName;
        public String seriesPicturesId;
        public boolean isSelected;
    }

    public class Motorcycle{
        public String motorcycleName;
        public String motorcycleId;
        public boolean isSelected;
    }
    public class Parts{
        public String brandName;
        public String systemBrandId;
        public boolean isSelected;
    }
}
