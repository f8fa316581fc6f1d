/*
 * A plain Serializable row, not a BaseEntity, used for cart and parts lists. The first group
 * describes a cart line pointing at a GoodsDetailEntity. The next describes an old part, which has
 * no goodInfo. The rest carries price, counts, audit and edit state.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.section.mission.entity.GoodsDetailEntity;

import java.io.Serializable;

public class FittingImageEntity implements Serializable {

	private static final long serialVersionUID = 7005214750133467391L;
    public String shoppingCartId;  // 主键
    /**
     * Starts at 0, so a new row counts no items until set.
     */
    public int goodNum=0;            // 商品数量
    public int isDel;          // 是否删除（0=正常，1=删除）
    public String goodId;      // 商品id
    public int isNew;    // 是否以旧换新 1:是;0:不是
    public GoodsDetailEntity goodInfo;  // 商品实体

    public int oldNumber;      // 旧件数量    旧零件没有goodInfo
    public String partsDelImages; // 旧零件路径  旧零件没有goodInfo

    public String partsId;     // 零件id
    public String partsImage;   // 零件图标
    public String partsUrl;     // 零件跳转路径
    public String title;       // 零件名称
    public String partsMoney;   // 金额
    public int number;       // 数量
    public int auditNum;     // 原件个数
    public int editNumber;
    public String spec;
    public int nowNumber;    // 是否可修改 1:不可以修改 2：可以修改
    public int isPay;          //是否可支付 1：不可支付 2：可支付
    public String purchasePrice;
    public int store;
    public float merchantBack;
    public double toBackMoney;
    public int isDelete;
    public int level;
    /**
     * money is a double while partsMoney and reducePartsMoney are strings, so arithmetic on the
     * latter needs parsing.
     */
    public double money;  //零件价格
    public String reducePartsMoney;   // 减价差额

    // 编辑时添加
    public int reduceNumber;       // 减件数量
    
    // 编辑删除添加
    public boolean isSelectDel = false;
    public boolean isCheck=false;
    public int auditType; 

    /**
     * Prints only isDel, goodNum, goodId, goodInfo and partsUrl; goodInfo is rendered through its
     * own toString.
     */
    @Override
    public String toString() {
        return "FittingImageEntity{" +
                "isDel=" + isDel +
                ", goodNum=" + goodNum +
                ", goodId='" + goodId + '\'' +
                ", goodInfo=" + goodInfo +
                ", partsUrl=" + partsUrl +
                '}';
    }
}
