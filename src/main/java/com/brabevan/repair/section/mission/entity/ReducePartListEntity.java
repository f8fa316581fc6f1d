/*
 * Lists parts with their old, reduced and current counts and a money value per part.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ReducePartListEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so it is non-null until reassigned.
	 */
	public List<Content> content = new ArrayList<Content>();

	public class Content {
		public String title;

		public int partsId;

		public String partsUrl;

		public int oldNumber;

		public int reduceNumber;
		
		public int nowNumber;

		public double money;
	}

}
