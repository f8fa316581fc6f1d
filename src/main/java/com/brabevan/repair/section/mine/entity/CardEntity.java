/*
 * Flat record of one bank card: bank, card number, ID number, owner, phone and bank logo URL sit
 * directly on the entity, with no content object.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

public class CardEntity extends BaseEntity {

	private static final long serialVersionUID = -4107283820105736092L;
	public String bankId;
	public String bankName;
	public String cardNum;
	public String idCardNum;
	public String owner;
	public String mobile;
	public String bankImgUrl;
}
