/*
 * Serves as both a credit record and a payment row: the top-level pay fields describe one payment,
 * while content holds the applicant's ID images, application state and limits.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;

public class CreditAmountEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1215722474486997877L;
	public String payMobile;
	public String payName;
	public String payId;
	public String payTime;
	public String payMoney;
	public Content content;
	public int payState;  //1-还款  2-欠款
	/**
	 * Client-side delete-selection flag; it starts false on every new instance.
	 */
	public boolean isSelectDel = false;
	
	public class Content {
		public String idCardInHand;
		public String idCardInFront;
		public String idCardInReverseSide;
		public String identityCard;
		public int state;  //0-未申请   1-审核中  2-已开通  3-注销  4-未通过
		public double allLimitMoney;
		public double repaymentMoney;
		public String mobile;
		public String username;
		public double limitMoney;
	}
}
