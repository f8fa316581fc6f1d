/*
 * Wraps a list of car records. Content holds the page number and the list, while six top-level
 * string fields sit beside it.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class CarEntity extends BaseEntity {

	public Content content;

	public String time;
	
	public String img;
	
	public String status;
	
	public String faultType;
	
	public String distance;
	
	public String address;
	
	public class Content {

		public int pageNumber;
		
		public List<CarListDetail> serviceCarList;
	}
	
	/**
	 * Describes one car with string fields only, so voitureType keeps its numeric code as text.
	 */
	public class CarListDetail {

		public String serviceCarId;
		
		public String myCarId;

		public String title;

		public String imageUrl;

		public String systemBrand; //品牌
		
		public String motorcycleType; //异型
		
		public String carframeNo; //车牌号
		
		public String engineNo;  //发动机号
		
		public String voitureType;  //车辆类型（0：汽车，1：电动车）
	}
}
