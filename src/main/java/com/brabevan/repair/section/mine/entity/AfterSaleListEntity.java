/*
 * One page of after-sales requests; content pairs the page number with a list that starts empty
 * rather than null.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleListEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public class Content{
		public int pageNumber;
		public List<AfterSaleList> afterSaleList = new ArrayList<AfterSaleList>();
	}

	/**
	 * Summary row; isAgree uses the codes in its comment, without the 4 that the detail type adds.
	 */
	public class AfterSaleList{
		public long afterSaleId;
		public long afterSaleTime;
		public int isAgree;//审核状态 1 同意 2拒绝 3审核中
		public String memberName;
		public String phoneNo;
		public String repairsCode;
	}

	public Content content;

}
