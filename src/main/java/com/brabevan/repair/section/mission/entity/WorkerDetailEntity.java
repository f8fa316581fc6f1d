/*
 * Describes one worker entry with avatar, name, id, introduction, letter, two counts, an int flag
 * and an isCheck flag that starts false.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

public class WorkerDetailEntity extends BaseEntity {

	public String avatarUrl;
	
	public String servicerManName;

	public String servicerManId;

	public String introValue;

	public String letter;
	
	public int isCompile; //0：未采纳 1已采纳
	
	public String makeNumber;
	
	public int starNumber;
	
	public boolean isCheck = false;
}
