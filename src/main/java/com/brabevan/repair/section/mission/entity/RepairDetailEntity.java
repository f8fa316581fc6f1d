package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;

import java.io.Serializable;
import java.util.List;

public class RepairDetailEntity extends BaseEntity {

	private static final long serialVersionUID = 7445119002080799188L;
	private Content content;

	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}

	/**
	 * Inner and Serializable: serializing a Content also serializes its enclosing
	 * RepairDetailEntity.
	 */
	public class Content implements Serializable {
		private static final long serialVersionUID = -7904719557741334819L;

		public String address;// 地址
		
		public String maintainTime;// 维修时长
		
		public double latitude;// 维度
		
		public double longitude;// 经度

		public String logo; //品牌logo

		public double allMoney;
		
		public double totalPrice; //总价
		
		public double serviceMoney; //服务金额
		
		public double couponMoney; //优惠卷价格
		
		public double partsMoney; //添加配件价格
		
		public int isPayStatus; //是否有支付工单 0没有 1有
		
		public int isAudit;  //是否通过商家审核  1通过   0不通过
		
		public double reducePrice; //扣费
		
		public double otherMoney; //其他费用
		
		public String id;
		
		public String serviceId;
		
		public List<orderStatu> orderStatusList;

		public String avatarUrl;

		public String serviceManName; // 联系人

		public String phoneNumber; // 号码

		public String carOwnersName;

		public String mobile;

		public String reason; // 理由
		
		public String number;

		public String carOwnerId; // id
		
		/**
		 * Held as text, so compare with strings such as "5", not ints; the int status field below
		 * uses different codes.
		 */
		public String orderStatus; // 工单状态  0:暂未接报修单; 1:已抢单;2:报修途中;4:开始维修;
		                          // 5:维修完成; 6:已评论; 7:忽略; 8:待审核 9财务审核中 10财务审核通过;
								  //  11故障隐修; 12结单; 13删除
		public long createdTime; //创建时间
		
		public long repairsTime; // 报修时间

		public long startTime; //开始维修时间

		public long delayTime; //延时时间
		
		public long endTime;  //结束时间5完成维修时间
		
		public List<FittingImageEntity> partsList; //上传配件图片

		public int repairsType; // 1:故障 2:沙龙
		
		public long nowTime;  //当前时间
		
		public int status;    //4开始维修时间是0,中途是其他 1维修延后
		
		public String partsDelImages;//添加配件回显

		/**
		 * A separate list from partsList, though both hold FittingImageEntity.
		 */
		public List<FittingImageEntity> reducePartsList; //上传配件图片
		
		public double reducePartsAllMoney; //删减配件总价
		
		public int jishiIsAppraise;  //1是没有评论 0单位和人
	}

	/**
	 * Also used as a list element by RepairMoneyEntity; as an inner class, each instance needs a
	 * RepairDetailEntity to exist.
	 */
	public class orderStatu implements Serializable {

		private static final long serialVersionUID = -4144657740193917326L;

		public String repairsId;

		public String orderStatus;

		public String orderId;

	}

}
