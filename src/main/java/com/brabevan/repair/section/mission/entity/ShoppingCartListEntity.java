/*
 * Holds a page of cart goods. Content carries the page number and a list of FittingImageEntity
 * items. CartDetail describes one cart line with its goods record, count, spec and two selection
 * flags. Each class overrides toString to print its fields.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartListEntity extends BaseEntity {

    private Content content;
    private static final long serialVersionUID = 7445119002080799188L;

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    @Override
    public String toString() {
        // A null content prints as null; otherwise Content.toString supplies the inner text.
        return "ShoppingCartListEntity [content=" + content + "]";
    }

    public class Content implements Serializable {
        private static final long serialVersionUID = -6194734401975623068L;

        public int pageNumber;

        public List<FittingImageEntity> shCartGoodList;

        @Override
        public String toString() {
            return "Content [pageNumber=" + pageNumber + ", shCartGoodList=" + shCartGoodList
                    + "]";
        }

    }

    public class CartDetail implements Serializable {

        private static final long serialVersionUID = 3884167819494240619L;

        public GoodsDetailEntity goodInfo;

        public String shoppingCartId;

        public String goodId;

        public int goodNum;

        public String spec;

        public int isDel;

        public boolean isSelectDel = false;  //选择删除

        public boolean isCheck = false;

        public String purchasePrice;

        /**
         * merchantBack is a float, while purchasePrice is a string.
         */
        public float merchantBack;

        @Override
        public String toString() {
            // Prints goodInfo through GoodsDetailEntity's inherited Object.toString and leaves out
            // isDel, purchasePrice and merchantBack.
            return "CartDetail [goodInfo=" + goodInfo + ", shoppingCartId=" + shoppingCartId + ", goodId="
                    + goodId + ", goodNum=" + goodNum + ", spec=" + spec + ", isSelectDel="
                    + isSelectDel + ", isCheck=" + isCheck + "]";
        }

    }
}
