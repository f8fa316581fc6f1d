/*
 * Data holder for rebate totals: Content carries the page count, the total rebate money, details
 * of one claimed order and a list of ReturnDetail rows, each with repair id, rebate id, claimable
 * number, amount and time.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**汇总信息实体*/
public class TotalReturnEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1215722474486997877L;
	public Content content;
	
	public class Content implements Serializable {
		private static final long serialVersionUID = -2043369383479616326L;
		public int pageNumber;
		public double money;//账户可获得的总返点
		public String number;//订单已被领取的号码
		public String repairsId;//维修单ID
		public long time;//领取时间
		public String name;//领取人
		public double backMoney;//返点
		public List<ReturnDetail> backList;
	}

	public class ReturnDetail implements Serializable {
		private static final long serialVersionUID = -6227002720152297875L;
		public String repairsId;//维修单ID
		public String backId;//返点ID
		public String number;//可以领取的号码
		public double money;//可获得的返点
		public long time;//时间
	}
}
