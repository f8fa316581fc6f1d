/*
 * Holds one task's details. Content carries the task, location and status fields plus a list of
 * descriptionDetail parts. Each part overrides toString to print all of its fields.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class MissionDetailEntity extends BaseEntity {

	private static final long serialVersionUID = 7445119002080799188L;
	private Content content;

	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}

	public class Content {
		public String taskId;

		public int isSend; //被指定即为1 未被指定即为0

		public long time;  //发布时间

		public int status;  //1待抢 2抢成功 3抢失败 4维修中 5完成维修 6已评论 7忽略 8强制结单

		public String avatarUrl;

		public String faultName;

		public String number;

		public String mobile;

		public String description;

		public String faultType;
		
		public String name;

		public int repairsType;//1:故障 2:沙龙

		public long saleTime;

		public String memberId;

		/**
		 * Coordinates are doubles here, whereas MissionListEntity.TaskDetail stores them as
		 * strings.
		 */
		public double latitude;

		public double longitude;

		public String address;
		
		public String customFaultType;
		
		public int isMy;   //1代表是指定自己,其他代表转让
		
		/**
		 * Null until assigned, and each element is a descriptionDetail.
		 */
		public List<descriptionDetail> describeList;
		
	}

	public class descriptionDetail {

		public int type;    //类型 值为 1：文字  2：图片 3视频  4录音

		public String content;   //描述内容

		public double width;     // 图片大小

		public double height;

		/**
		 * The duration is a string, not a number.
		 */
		public String length; //时长

		public String localpath; //本地地址

		@Override
		public String toString() {
			// Prints all six fields, but length appears under the label recordLength, so search
			// printed output for that name.
			return "descriptionDetail [type=" + type + ", content=" + content + ", width="
					+ width + ", height=" + height + ", recordLength=" + length + ", localpath="
					+ localpath + "]";
		}

	}

}
