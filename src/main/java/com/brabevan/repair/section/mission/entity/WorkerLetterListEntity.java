/*
 * Holds a list of workers. Content carries a page number and a taskList of WorkerDetail rows, each
 * with a selection flag that starts false.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class WorkerLetterListEntity extends BaseEntity {

	private static final long serialVersionUID = 7445119002080799188L;
	private Content content;
	
	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}
	
	public class Content{
		
		public int pageNumber;
		
		public List<WorkerDetail> taskList;
		
	}
	
	/**
	 * Has the same fields as WorkerDetailEntity except isCompile, but it is a separate inner type.
	 */
	public class WorkerDetail{
		
		public String avatarUrl;
		
		public String servicerManName;

		public String servicerManId;

		public String introValue;

		public String letter;
		
		public String makeNumber;
		
		public int starNumber;
		
		public boolean isCheck = false;

	}

}
