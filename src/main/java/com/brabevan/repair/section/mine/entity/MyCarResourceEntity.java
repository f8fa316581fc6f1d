/*
 * Listings published by the user, in four kinds: machines, drivers, projects and used cars.
 * content keeps one list per kind, each initialised empty, plus a pageNumber. Every row type is
 * Serializable, so a single listing can go into an Intent extra. Per their comments, the rows
 * share the codes 1 working / 2 resting and 1 approved / 2 pending / 3 rejected, but they differ
 * in id and price types.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCarResourceEntity extends BaseEntity {

	private static final long serialVersionUID = 9060397168655601187L;
	public Content content;
	
	public class Content {
		/**
		 * All four lists start empty rather than null.
		 */
		public List<MyCarResourceList> cartList = new ArrayList<MyCarResourceList>();
		public List<DriverResourceList> dirveList = new ArrayList<DriverResourceList>();
    	public List<ProjectResourceList> projectList = new ArrayList<ProjectResourceList>();
        public List<UsedCarList> usedCarList = new ArrayList<UsedCarList>();
		public int pageNumber;
	}
	
	/**
	 * carId and the brand, model and type ids are ints here, whereas UsedCarList keeps the same
	 * ids as strings; copying between the two needs conversion.
	 */
	public class MyCarResourceList implements Serializable {

		private static final long serialVersionUID = -6297981735184686152L;
		public int carId;
		public String brandName;  // 车型品牌
		public String carImage;   // 车辆封面
		public double longitude;  // 经度
		public double latitude;   // 纬度
		public int carRest;       // 休息状态，1：工作，2：休息
    	public int carStatus;     // 审核状态，1：通过，2：审核中，3：不通过
    	public int years;         // 使用年限
    	public int sex;
    	public int carDirver;   
    	public int userAge;
    	public int systemBrandId;
        public int motorcycleTypeId; //车辆型号id
        public int voitureTypeId;   //车辆类型id
    	public long carReleaseTime;//私家车挖机发布时间
		public String dname;
		public String driverId;
		public String contacts;
		public String cardescribe;
		public String contactsPattern;
		public String logo;
		public String address;
		public String typeName;
		public String motorcycleName;
		/**
		 * carRant holds the price here; UsedCarList names its price money.
		 */
		public double carRant;
	}
	
	public class DriverResourceList implements Serializable {

		private static final long serialVersionUID = 733583959428447442L;
		/**
		 * driverId is an int here but a String in MyCarResourceList.
		 */
		public int driverId;     // 司机id
		public String headimg;  // 司机封面
		public double longitude;  // 经度
		public double latitude;   // 纬度
		public int driverRest;       // 休息状态，1：工作，2：休息
    	public int driverStatus;     // 审核状态，1：通过，2：审核中，3：不通过
    	public int carId;
    	public int sex;  //性别
    	public String name;  //昵称（司机名）
    	public String mobile;  //电话
		public String carImg;
		public int haveCar;
		public int carLife;  //车龄
		public int driverExp;  //教练年限
    	public int systemBrandId; //品牌
    	public long driverTime;
		public int motorcycleTypeId; //车辆型号
		public String carType; //车辆类型
		/**
		 * carRent is a double, while carType and carModel are strings.
		 */
		public double carRent; //租金
    	public String address;
    	public String carBrands;
    	public String carModel; //车辆型号
    	public String remark; //备注
		public String principal;
		public int voitureTypeId;
		public int userAge;
	}

	public class ProjectResourceList implements Serializable {

		private static final long serialVersionUID = 2452821251301130379L;

		public int projectId;  // 工程id
		public String projectLocation;  // 工程地点
    	public String projectMap; // 地址坐标
    	/**
    	 * Counts are stored as doubles, so a value of 3 arrives as 3.0 and needs a cast before use
    	 * as a whole number.
    	 */
    	public double projectCarNum;  // 所需挖机数
    	public double projectWorkerNum;  // 所需工人数
    	public int projectStatus;//工程状态，1：审核通过，2：审核中，3：审核不通过
    	public String projectPhone;//工程电话
    	/**
    	 * Start and end times are strings, while projectReleaseTime below is a long.
    	 */
    	public String projectStartTime;//工程开始时间
    	public String projectEndTime;//工程结束时间
    	public String contacts;//联系人
    	public int projectRest; //工程休息状态，1：工作，2：休息

		public long projectReleaseTime;//工程发布时间


		public String sdescribe;  //工程简介

	}

	/**
	 * Same fields as MyCarResourceList, except carId, systemBrandId, motorcycleTypeId and
	 * voitureTypeId are strings and the price field is money.
	 */
	public class UsedCarList implements Serializable {

		private static final long serialVersionUID = -716101246193225086L;

		public String carId;
		public String brandName;  // 车型品牌
		public String carImage;   // 车辆封面
		public double longitude;  // 经度
		public double latitude;   // 纬度
		public int carRest;       // 休息状态，1：工作，2：休息
		public int carStatus;     // 审核状态，1：通过，2：审核中，3：不通过
		public int years;         // 使用年限
		public int sex;
		public int carDirver;
		public int userAge;
		public String systemBrandId;
		public String motorcycleTypeId; //车辆型号id
		public String voitureTypeId;   //车辆类型id
		public long carReleaseTime;//私家车挖机发布时间
		public String dname;
		public String driverId;
		public String contacts;
		public String cardescribe;
		public String contactsPattern;
		public String logo;
		public String address;
		public String typeName;
		public String motorcycleName;
		public double money;
	}
}
