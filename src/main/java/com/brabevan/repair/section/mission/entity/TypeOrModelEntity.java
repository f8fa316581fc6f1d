package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

/**
 * Reply of carTypeOrModel: vehicle types (type 0) or the models of a brand (type 1),
 * content [{"typeId":"1","typeName":"轿车"}, ...].
 */
public class TypeOrModelEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public class Content {
        public String typeId;
        public String typeName;
    }
}
