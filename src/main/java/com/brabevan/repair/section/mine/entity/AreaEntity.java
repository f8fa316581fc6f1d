/*
 * Data holder for an area-list reply. content is a list of Area items, each an integer id and a
 * name, read through getContent.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

/**
 * Reply of the area list (provinces, cities, counties under fatherId):
 * content [{"areaId":110000,"areaName":"北京"}, ...].
 */
public class AreaEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<Area> content;

	public List<Area> getContent() {
		return content;
	}

	/**
	 * Area is an inner class rather than a static one, so each Area belongs to an enclosing
	 * AreaEntity instance.
	 */
	public class Area {
		private int areaId;
		private String areaName;

		public int getAreaId() {
			return areaId;
		}

		public void setAreaId(int areaId) {
			this.areaId = areaId;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
	}
}
