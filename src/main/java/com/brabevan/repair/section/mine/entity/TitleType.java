/*
 * Data holder pairing a type code with a display title.
 */
package com.brabevan.repair.section.mine.entity;

// 账户交易明细 标题实体
public class TitleType {
	public String type;
	public String title;
}
