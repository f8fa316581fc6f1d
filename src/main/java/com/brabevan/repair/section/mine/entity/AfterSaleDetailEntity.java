/*
 * Detail of one after-sales request, read from the public content object: photo, reason, text,
 * time, refund and review state, plus a voice clip and its length.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

public class AfterSaleDetailEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Public fields with no accessors; callers read them directly.
	 */
	public class Content{
		public String afterSaleImg;//售后照片
		public String afterSaleReason;
		public String afterSaleText;//售后内容
		public long afterSaleTime;
		public String isReturnMoney;//是否退款
		public int isAgreeAfterSale;//售后审核 1 同意 2拒绝 3审核中 4无
		public String memberName;
		public String phoneNo;
		public String repairsCode;
		public String voice;
		public String voiceLength;
	}

	public Content content;

}
