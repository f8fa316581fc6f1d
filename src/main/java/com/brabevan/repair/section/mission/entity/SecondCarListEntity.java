/*
 * Holds a list of car listings. Content starts null, but once it is built its usedCarList begins
 * as an empty list.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SecondCarListEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public Content content;

    public class Content {
        public int pageNumber;

        public List<VoitureList> usedCarList = new ArrayList<VoitureList>();
    }

    public class VoitureList {
        public String carImage;

        public String carId;

        public String brandName;

        /**
         * Here distance is an int, unlike the string distance in CarEntity and MissionListEntity.
         */
        public int distance;

        public int carDirver;

        public double carRant;

        public double money;

        public String motorcycleName;

        public String typeName;
    }

}
