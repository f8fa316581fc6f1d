/*
 * Car owner list response: content carries carerList, and each CarerDetail is Serializable so a
 * single entry can be put in an Intent extra.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class CarOwnerEntity extends BaseEntity {

	private static final long serialVersionUID = 5669943112106757807L;

	public class CarerDetail implements Serializable {

		private static final long serialVersionUID = 5181817644042545020L;
		public String carerName;
		public String carerId;
		public String mobile;
		public String memberId;
		public String carerUrl;
		public String number;
	}

	public class Content {
		public List<CarerDetail> carerList;
	}

	/**
	 * Private; getContent returns null until a response or setContent assigns it.
	 */
	private Content content;

	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}

}
