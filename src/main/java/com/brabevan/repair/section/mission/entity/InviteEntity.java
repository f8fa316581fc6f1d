/*
 * Holds invitation counts, a reward amount and the list of invited people, reached through
 * getContent and setContent. Content stays null until set.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class InviteEntity extends BaseEntity {

	private static final long serialVersionUID = 7445119002080799188L;
	private Content content;

	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}

	public class Content {
		public int inviteNumber; //邀请人数
		public int consumer;  //消费人数
		public double reward; //奖励l
		public int allInviteNumber;  //累计邀请
		public int allConsumer; //累计消费
		/**
		 * Each element is an inviteDetail, and the list is null until assigned.
		 */
		public List<inviteDetail> personnelRelationList;
	}
	
	public class inviteDetail{
		
		public String avatarUrl;  //头像
		
		public String realName;  //名字
		
		/**
		 * Kept as text, unlike the int isConsume below.
		 */
		public String isMember;  //是否是会员
		
		public int isConsume;  //0未消费 1消费
		
		public String childId;
		
		public String childMobile;
	}

}
