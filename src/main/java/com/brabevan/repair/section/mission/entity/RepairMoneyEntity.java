/*
 * Holds a repair's money breakdown, its parts list and its order status entries. The status
 * entries reuse RepairDetailEntity.orderStatu.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;

import java.util.List;

public class RepairMoneyEntity extends BaseEntity {

	private static final long serialVersionUID = 7445119002080799188L;
	private Content content;

	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}

	public class Content {

		public double allMoney;
		
		public double serviceMoney; //服务金额
		
		public double couponMoney; //优惠卷价格
		
		public double partsMoney; //添加配件价格
		
		public double reducePrice; //扣费
		
		public double otherMoney; //其他费用

		public double totalPrice;

		public List<FittingImageEntity> partsList;
		
		/**
		 * Elements are an inner type of RepairDetailEntity, so each one holds a reference to a
		 * RepairDetailEntity instance.
		 */
		public List<RepairDetailEntity.orderStatu> orderStatusList;

	}

}
