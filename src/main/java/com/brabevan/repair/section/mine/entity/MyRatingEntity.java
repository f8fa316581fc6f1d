/*
 * One page of the user's ratings: content holds pageNumber and two lists of the same
 * MyRatingDetail row. Each row has efficiency, manner and quality scores, a service number, id,
 * time and logo.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class MyRatingEntity extends BaseEntity {

    private static final long serialVersionUID = 6688405901366433257L;

    public class MyRatingDetail {
    	public int efficiency;
    	public String serviceNo;
    	public int manner;
    	public String serviceId;
    	public int quality;
    	public long serviceTime;
    	public String logo;
    }

    /**
     * Neither list is initialised, so both stay null until a response fills them.
     */
    public class Content {
    	public List<MyRatingDetail> rateList;
    	public List<MyRatingDetail> rateListTwo;
    	public int pageNumber;
	}
    
    
    public Content content;
}
