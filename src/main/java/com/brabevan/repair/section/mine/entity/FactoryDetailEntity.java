/*
 * Detail of one repair workshop in content: contact data, specialty, hours, photo and merchant
 * number, with its position as two doubles.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;

public class FactoryDetailEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1215722474486997877L;
	public Content content;
	public class Content {
		public String address;
		public String telPhone;
		public String goodAt;
		public String factoryName;
		public String workTime;
		public String factoryPhoto;
		/**
		 * Latitude and longitude are kept as separate doubles, not as one coordinate string.
		 */
		public double factoryLatitude;
		public double factoryLongitude;
		public String merchantNum;
	}
}
