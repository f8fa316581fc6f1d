package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

public class CarDetailEctity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public Content content;

	/**
	 * Inner class, so a Content can only be created through an existing CarDetailEctity instance.
	 */
	public class Content{
		public String carImg;
		public int driverExp;
		public String driverheadimg;
		public String drivername; //司机名称
		public String carModel;//品牌
		public String carLife;//车龄
		public int driversex;
		public int userAge;
		/**
		 * Only the value 1 has a stated meaning for isDriver and isHaveDriver.
		 */
		public int isDriver; //是否是车主 1是
		public int isHaveDriver; //是否有司机 1有
		public String mobile;//手机号
		public String contacts;// 联系人
		public String address;// 车辆停放位置
		public double rent;//租金
		public String remark;//备注
		public String carBrands;//二级品牌
		public String carDescribe;//车辆描述
		public String carType;// 类型
		public long releaseTime;//发布时间
		public String carLocation;//车辆位置
		public String principal;//负责人
		public String masterMap;//地图
		public double money;
		public int voitureNum;//车辆数量
		public int usedCarId; //车辆id
		public int voitureId;
		public int driverId;
		/**
		 * Held as text while the other counts here are ints, so parse it before comparing
		 * numerically.
		 */
		public String browseNum; //浏览次数
	}
}
