/*
 * Groups a car, its repair record and a parts list under Content. The car reuses
 * CarEntity.CarListDetail.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;

import java.util.List;

public class RepairSuccessEntity extends BaseEntity {

	public Content content;

	public class Content {

		public CarEntity.CarListDetail myCar;

		public repairDetail repairsInfo;

		public List<FittingImageEntity> partList;

	}

	public class repairDetail {

		public String faultName;

		public String serviceId;

		public String serviceManName;

		/**
		 * The times are longs, while maintainTime is kept as a string.
		 */
		public long baoxiuTime; //报修时间

		public long pickUpOrderTime;

		public long toWorkTime;
		
		public String maintainTime;
		
		public String description;

		public int status; //状态 6待评论，7维修者忽略评论
	}

}
