/*
 * Holds a list of tasks. Content carries a page number, two int flags and a list of TaskDetail
 * rows. Each row has a selection flag that starts false.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

/**
 * 故障列表
 */
public class MissionListEntity extends BaseEntity {

	private static final long serialVersionUID = 7445119002080799188L;
	private Content content;
	
	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}
	
	public class Content{
		public int isOwner; //已维修只能查看
		
		public int pageNumber;
		
		public int isCompile; //为1说明是分制不可编辑回来的
		
		public List<TaskDetail> servicerList;
	}
	
	public class TaskDetail {
		
		public String memberId;
		
		public String taskId;
		
		public String name;
		
		public String faultType;

		public String distance;

		public int fixType;  //维修类型 1：故障 2：沙龙
		
		public String repairsCode;
		
		public String customFaultType;

		public int state; //工单状态 1：待维修 2：维修中 3：完成维修 4:故障删除(这个运用不到)
		
		public long time; //故障生成时间
		
		public String address; //地址
		
		public String mobile; //手机号
		
		/**
		 * Latitude and longitude are strings here and need parsing before any numeric use.
		 */
		public String latitude; //纬度
		
		public String longitude; //经度

		public String avatarUrl;

		public String imagesUrl;

		/**
		 * Starts false on each new row and is independent of state.
		 */
		public boolean isCheck = false;

	}

}
