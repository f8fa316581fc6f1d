/*
 * Holds one order's details in a serializable Content object reached through getContent and
 * setContent. Content is null until set.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;

public class OrdersDetailEntity extends BaseEntity {

	private static final long serialVersionUID = 7445119002080799188L;
	private Content content;

	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}

	/**
	 * As a non-static inner class, each Content keeps a reference to its enclosing
	 * OrdersDetailEntity.
	 */
	public class Content implements Serializable {

		private static final long serialVersionUID = 15231486328590879L;

		public String repairsId;//id

		public String address;//地址

		public double longitude;//经度

		public double latitude;//纬度

		public String memberImg;//头像

		public long operationTime;//服务时长

		public String memberName;//姓名

		public String memberTel;//手机号
		
		public long time;  //接单时间
		
		/**
		 * The state is a string code, not an int.
		 */
		public String state;  //状态 ,watingService:等待服务;serving:服务中;servingEnd:服务结束;
		
		public String repairsType;  //1:故障 2:沙龙
		
		public long nowTime;  //当前时间

		public long endTime;  //维修结束时间
	}

}
