/*
 * Plain holder of six string fields that does not extend BaseEntity.
 */
package com.brabevan.repair.section.mission.entity;

/**
 * 维修工/商列表
 */
public class WorkerEntity {
	
	public String time;
	
	public String img;
	
	public String status;
	
	public String faultType;
	
	public String distance;
	
	public String address;

}
