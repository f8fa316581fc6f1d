/*
 * Response whose content is a bare list of IntroDetail items, each an id and a fault name, with no
 * page number.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

public class IntroEntity extends BaseEntity {

	private static final long serialVersionUID = 6688405901366433257L;

    public class IntroDetail {
		public String introId;
		public String faultName;
	}

	public List<IntroDetail> content;
}
