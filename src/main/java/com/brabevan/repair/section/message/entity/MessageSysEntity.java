/*
 * Holds a message payload: a Content object with two MessageSys records, one under
 * systemInformationList and one under repairsInformationList, each carrying public fields for
 * text, ids, read flag and times.
 */
package com.brabevan.repair.section.message.entity;

import com.brabevan.repair.general.base.BaseEntity;

public class MessageSysEntity extends BaseEntity {

	
	private Content content;	
	
	
	
	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}

	public class Content{
		
		public MessageSys systemInformationList;
		public MessageSys repairsInformationList;
		
	}
	
	public class MessageSys{
		
		public String content;
		public long createdTime;
		public String id;
		public int isRead;
		public String messageContent;
		public int messageId;
		public int onlyId;
		public long time;
		public String title;
		public String type;
		
		
		
		
	}
	
}
