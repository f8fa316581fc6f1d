/*
 * Holds one evaluation inside Content: three integer scores, a text comment, a long timestamp and
 * an impressions string.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

public class EvaluateEntity extends BaseEntity {

	public Content content;
	
	public class Content{
		public int quality; //质量
		public int efficiency; //效率
		public int manner;  //态度
		public String content; //评论
		public long time; //冻结时间
		public String Impressions; //印象（前后台根据,进行分割）
	}


}
