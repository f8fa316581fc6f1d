/*
 * Holds a response whose content is a flat list of brands; each brand carries display name, two
 * ids and an isSelected flag.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class FilterAllEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public Content content;

    public class Content {
        public List<FilterAll> brandList;
    }

    public class FilterAll{
        public String brandName;
        public String systemBrandId;
        public String brandId;
        public boolean isSelected;
    }
}
