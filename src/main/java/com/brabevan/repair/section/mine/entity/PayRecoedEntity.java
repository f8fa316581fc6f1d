/*
 * Data holder for payment records: Content carries the page count and a list of payDetail rows,
 * each holding payer id, name and mobile, amount, time and a payState of 0 for unpaid or 1 for
 * paid.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 购买记录实体
 */
public class PayRecoedEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1215722474486997877L;
	public Content content;

	public class Content implements Serializable {
		private static final long serialVersionUID = -2043369383479616326L;
		public int pageNumber;
		public List<payDetail> payForAnotherList;
	}

	public class payDetail implements Serializable {
		private static final long serialVersionUID = -6227002720152297875L;
		public String payId;
		public String payMobile;
		public String payName;
		public int payState;// 支付状态 0:未支付 1:已支付
		public double payMoney;
		public String memberId;
		public long payTime;
	}
}
