/*
 * Holds one entry of the area list: the city's name, the name of its parent area and its index
 * letter. Only the parent name has a setter.
 */
package com.brabevan.repair.section.home.entity;

/**
 * One city of the area list: {"areaName":"厦门","fatherName":"福建","letter":"X"}.
 */
public class CityEntiy {
    private String areaName;
    private String fatherName;
    private String letter;

    public String getAreaName() {
        return areaName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getLetter() {
        return letter;
    }
}
