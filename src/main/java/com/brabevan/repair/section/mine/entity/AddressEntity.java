/*
 * Response wrapper for the user's addresses: content holds a page of AddressDetail rows plus the
 * fields of a single address, read and written through the getter and setter.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class AddressEntity extends BaseEntity {

    private static final long serialVersionUID = -7548067456873631533L;
    private Content content;

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    /**
     * One saved address; it is Serializable with its own serialVersionUID so a row can be put in
     * an Intent extra.
     */
    public class AddressDetail implements Serializable {

        private static final long serialVersionUID = 2925351627376591991L;
        public String name;
        public String mobile;
        public String addressId;
        public String address;
        public String province;
        public String country;
        public String city;
        public String town;
        public int isDefault;
        public String location;
        public int countryId;

    }

    /**
     * Carries both a paged list with pageNumber and single-address fields; a response fills
     * whichever part it returns.
     */
    public class Content {
        public List<AddressDetail> receiveAddressList;
        public int pageNumber;
		public String name;
		public String mobile;
		public String addressId;
		public String address;
		public String province;
		public String country;
		public String city;
		public String location;
    }

}
