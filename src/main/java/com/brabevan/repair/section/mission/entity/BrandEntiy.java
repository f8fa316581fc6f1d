/*
 * Holds a brand's logo id, name, image URL and letter as public strings.
 */
package com.brabevan.repair.section.mission.entity;

public class BrandEntiy {

    public String logoId;
    public String logoName;
    public String logoUrl;
    public String letter;
}
