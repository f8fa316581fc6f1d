/*
 * Describes one goods item as a serializable record. Price, count and guarantee days are kept as
 * strings, while stock and shelf status are ints.
 */
package com.brabevan.repair.section.mission.entity;

import java.io.Serializable;

public class GoodsDetailEntity implements Serializable {
	private static final long serialVersionUID = -7676727852574799401L;
	public String applyValue;
	public String goodDetailDesc;
	public String goodId;
	public String goodMainPics;
	public String goodName;
	public String goodPrice;
	public String goodNum;
	public String specification;
	public String remark;
	public String threeGuaranteesDay;
	public int goodShelfStatus;
	public int allStore;
	/**
	 * Starts false on every new instance.
	 */
	public boolean isCheck = false;
}
