package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/** 个人信息 */
public class WokerDetailEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
	public Content content;

	public class Content {
		public String workerId;// 业者ID,即维修工ID
		public String workerName;// 名字
		public String merchantPic;// 头像
		public int workerLevel;// 业者等级（1.店长 2.主管 3.金牌技师 4.铜牌技师）
		public int isAttention;// 是否收藏(1:已收藏 0:未收藏)
		/**
		 * star is an int, so the average arrives as a whole number.
		 */
		public int star;// 平均分（冗余，实时计算）
		public int orderNum;// 订单成交量（冗余，实时计算）
		public int browseNum;// 累计浏览
		public String goodAt;// 擅长
		public String introduction;// 个人简介
		public String releaseTime;// 发布时间
		public int attentionNum;// 关注人数
		public int commentNum;// 评论总数
		public int authenticate;// 是否认证（1.是 0.否）
		/**
		 * commentList starts as an empty list, so a newly built Content can be iterated without a
		 * null check.
		 */
		public List<CommentEntity> commentList = new ArrayList<CommentEntity>();
	}
}
