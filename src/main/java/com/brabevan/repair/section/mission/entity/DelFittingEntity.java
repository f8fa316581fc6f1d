/*
 * Carries a list of FittingImageEntity items through a private field with a getter and setter, and
 * the list starts null.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;

import java.util.List;

public class DelFittingEntity extends BaseEntity {

	private static final long serialVersionUID = 7445119002080799188L;
	private List<FittingImageEntity> content;

	/**
	 * Returns the stored list itself, so edits through it change this entity.
	 */
	public List<FittingImageEntity> getContent() {
		return content;
	}

	public void setContent(List<FittingImageEntity> content) {
		this.content = content;
	}
}
