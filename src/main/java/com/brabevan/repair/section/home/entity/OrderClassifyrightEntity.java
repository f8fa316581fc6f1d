/*
 * Holds a response whose content is a bare list of OrderClassifyEntity.ItemDeatil entries, with no
 * Content wrapper.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class OrderClassifyrightEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public List<OrderClassifyEntity.ItemDeatil> content;
}
