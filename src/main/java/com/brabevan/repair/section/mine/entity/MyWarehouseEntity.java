/*
 * Data holder for a paged warehouse goods list: Content carries the page count and GoodDetail
 * rows, each pairing warehouse and goods ids with price, shelf status, stock and full goods
 * details, plus local selection flags.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.section.mission.entity.GoodsDetailEntity;

import java.util.List;

public class MyWarehouseEntity extends BaseEntity {
	public Content content;

	public class Content {
		public int pageNumber;
		public List<GoodDetail> whGoods;
	}

	public class GoodDetail {
		public boolean isSelectDel = false;// 是否选中删除
		public boolean isCheck = false;// 是否选中提交
		public String whGoodId;// 仓库商品ID
		public String goodId;// 商品ID
		public String goodPrice;// 商品销售价格
		public int goodShelfStatus;// 商品上架状态：1:上架 0:下架
		public int allStore;// 商品库存总量
		public GoodsDetailEntity goodInfo;// 商品详情

	}
}
