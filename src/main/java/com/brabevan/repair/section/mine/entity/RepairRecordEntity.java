/*
 * Data holder for a paged list of work orders: the private Content, reached through getContent and
 * setContent, holds the page count and RecordDetail rows. Each row joins owner data, order ids and
 * codes, numeric status, money, avatars, evaluation time, parts with their total price and the
 * order status list typed from RepairDetailEntity. ImageDetail pairs a parts image URL with a
 * delete flag.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.section.mission.entity.RepairDetailEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 工单——进度实体
 */
public class RepairRecordEntity extends BaseEntity {
	private static final long serialVersionUID = -4446563366895116834L;
	private Content content;

	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}

	public class Content {
		public int pageNumber;
		public List<RecordDetail> serviceList;
	}

	/**
	 * 历史维修
	 */
	public class RecordDetail implements Serializable {
		private static final long serialVersionUID = 5181817644042545020L;
		public String carOwnersId;// 车主ID
		public String carOwnersName;// 车主名称
		public String serviceId;// 工单ID
		public String repairsCode;// 工单编码
		public String orderStatus;// 计时工单状态
		public int status;// 工单状态（1.接单中 2.预约中 3.维修中 10.结单未评价 20.已评价 30.拒绝服务）
		public long time;
		public String content;
		public double money;
		public String name;
		public String imageUrl;// 头像
		public String avatarUrl;// 维修工头像
		public long evaluateTime;// 评论时间
		public int isAudit;// 是否是通过最终用户使用技师添加零件
		public double totalPrice;// 零件总价
		public List<FittingImageEntity> partsList;
		public int jishiIsAppraise;//标记业者工单是否评价：10-否，20-是
		public List<RepairDetailEntity.orderStatu> orderStatusList;
		public String phoneNo;
		public String pageNumber;

	}

	public class ImageDetail {
		public int isDelete;
		public String partsImagesUrl;
	}
	
}
