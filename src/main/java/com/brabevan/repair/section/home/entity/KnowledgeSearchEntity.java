/*
 * A plain holder for one search hit; unlike its siblings it does not extend BaseEntity.
 */
package com.brabevan.repair.section.home.entity;

public class KnowledgeSearchEntity {
    public String title;
    public String articleId;
    public String content;
}
