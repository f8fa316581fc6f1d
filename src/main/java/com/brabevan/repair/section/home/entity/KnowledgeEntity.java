/*
 * Holds knowledge-section data: a list of title tabs and three article lists sharing
 * RepositoryDetail, plus a page number. RepositoryDetail carries both an articleId and, for
 * collected entries, a collectId.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class KnowledgeEntity extends BaseEntity {
    private static final long serialVersionUID = -909195782496816544L;
    public Content content;
    public class Content{
        public List<TitleDetail> systemTypeList;
        public List<RepositoryDetail> repositoryList;
        public int pageNumber;
        public List<RepositoryDetail> collectList;
        public List<RepositoryDetail> repositoryAllList;
    }
    public class TitleDetail{
        public String titleId;
        public String title;
    }

    public class RepositoryDetail{
        public String articleId;
        public String articleImages;
        public String articleTitle;
        public String content;
        public long time;
        public String collectId;
        public int readedNumber;
        public int praiseNumber;
        public String repositoryId;
    }
}
