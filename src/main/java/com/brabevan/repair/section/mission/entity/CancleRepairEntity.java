/*
 * Carries the details of a repair order being withdrawn, all as strings inside a nested Content
 * object that stays null until assigned.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

public class CancleRepairEntity extends BaseEntity{

	public Content content;
	
	public class Content{
		public String serviceNumber; //维修编号
		public String repairsId;  //工单id
		public String faultType; //故障类型
		public String content;  //维修内容
		public String time;    //服务时间
		public String remark; //备注
		public String revocationExplain;	//撤销原因
	}


}
