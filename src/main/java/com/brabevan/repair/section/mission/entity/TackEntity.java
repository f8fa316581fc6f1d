/*
 * Lists repair records, each with a code, a long timestamp and a record text. The content list
 * starts empty rather than null.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class TackEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public List<Content> content = new ArrayList<Content>();

	public class Content {
		public String repairsCode;

		public long repairTime;

		public String repairRecord;
	}

}
