package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the bank card list (also of adding / deleting a card, whose content is not read):
 * content {"pageNum":1,"bankCardList":[card, ...]}.
 */
public class CardListEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private Content content;

	public Content getContent() {
		return content;
	}

	public class Content {
		private int pageNum;
		private List<CardDetail> bankCardList;

		public int getPageNum() {
			return pageNum;
		}

		public List<CardDetail> getBankCardList() {
			return bankCardList;
		}
	}

	/**
	 * One bank card. Static, so that passing it as the "cardDetail" extra serialises only the card.
	 */
	public static class CardDetail implements Serializable {
		private static final long serialVersionUID = 1L;
		public String cardId;
		public String cardName;
		public String cardNum;
		private String bankName;
		private String bankImgUrl;
		private String owner;
		private String mobile;

		public String getCardNum() {
			return cardNum;
		}

		public String getBankName() {
			return bankName;
		}

		public String getBankImgUrl() {
			return bankImgUrl;
		}

		public String getOwner() {
			return owner;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
