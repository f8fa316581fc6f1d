/*
 * Data holder for an owner's repair history: the private Content, reached through getContent and
 * setContent, wraps a list of HistoryDetail rows with description, number, time and a status type
 * kept as a string.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class OwnerDetailEntity extends BaseEntity {
	private static final long serialVersionUID = -4446563366895116834L;
	private Content content;

	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}

	public class Content {
		public List<HistoryDetail> repairsList;// 历史维修
	}

	/**
	 * 历史维修
	 */
	public class HistoryDetail implements Serializable {
		private static final long serialVersionUID = 5181817644042545020L;
		public String description;
		public String number;
		public long time;
		public String type;// 状态 0计时 1已结单

	}

}
