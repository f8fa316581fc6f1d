/*
 * Holds a two-level goods type tree: content lists level-one types, and each of them holds its own
 * list of level-two types with a name and an id.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class TypeLevelEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public Content content;

    public class Content {
        public List<LevelOne> goodTypeLevel1;
    }

    public class LevelOne{
       public String name;
        public String goodTypeId;
        public List<LevelTwo> goodTypeLevel2;
    }
    public class LevelTwo{
        public String names;
        public String goodTypeIds;
    }
}
