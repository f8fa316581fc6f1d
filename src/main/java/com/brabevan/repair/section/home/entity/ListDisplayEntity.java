/*
 * Holds a response whose content is a list rather than a wrapper object; each entry pairs a fault
 * name with a type id and type name.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class ListDisplayEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1414937091087540619L;
    public List<DisplayDetail> content;
    public class DisplayDetail{
        public String faultName;
        public String typeId;
        public String typeName;
    }
}
