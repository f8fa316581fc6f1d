/*
 * Holds the bank list reply: content carries bankList, and each entry has an id and a name, read
 * only through getters because the fields are private and have no setters.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

/**
 * Reply of the bank list: content {"bankList":[{"bankId":"102","bankName":"中国工商银行"}]}.
 */
public class BankListEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public class Content {
        private List<BankListDetail> bankList;

        public List<BankListDetail> getBankList() {
            return bankList;
        }
    }

    public class BankListDetail {
        private String bankId;
        private String bankName;

        public String getBankId() {
            return bankId;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
