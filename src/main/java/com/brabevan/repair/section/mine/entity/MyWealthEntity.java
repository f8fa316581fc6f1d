/*
 * Data holder for account wealth: Content carries totals such as balance and paid amount, the
 * bound bank card, payer data, repair charges and a paged list of BillDetail rows, each with
 * amount, type, title, time and the linked repair and order. The outer type, title, money and time
 * fields describe a single wealth entry on their own. Content and BillDetail are inner classes, so
 * each instance needs an enclosing MyWealthEntity.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class MyWealthEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1215722474486997877L;
	public Content content;
	// 财富列表
	public int type;
	public String title;
	public String money;
	public int time;

	public class Content implements Serializable {
		private static final long serialVersionUID = 7438985957231193723L;
		public double payMoney;// 累计支付订单
		public List<BillDetail> billList;
		public int pageNumber;// 总页数
		public double money;// 账户余额
		public String bankName;
		public String cartNumber;// 银行卡号
		public String payName;
		public String payMobile;// 支付人手机
		public String memberId;// 支付人ID
		public int payState;// 支付状态（收入） 0:未支付 1:已支付
		public String number;// 单号
		public long payTime;// 支付时间
		public double repairPrice;// 维修费
		public double otherPrice;// 其他费用
		public double weixiuPrice;// 微修费用
		public String cardId;// 银行账户ID
		public String cardName;// 银行卡名字
		public String repairsId;
		public int repairsStatus;
		public String repairsNo;
		public String title;// 明细
		public long time;// 时间（明细）
	}

	// 明细列表
	public class BillDetail implements Serializable {
		private static final long serialVersionUID = -2004086371777363650L;
		public String onlyId;
		public double money;
		public int type;
		public String title;
		public String flatId;// 出帐类型：10:用户充值;20:用户提现;30:用户代付成功;40:用户被代付;50:退款
		public long time;
		public String repairsId;
		public String orderNo;
	}
}
