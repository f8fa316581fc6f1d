/*
 * A plain holder for one logo with an initial letter and a check flag; isCheck is reachable both
 * as a public field and through its getter and setter.
 */
package com.brabevan.repair.section.home.entity;

public class LogoEntiy {
    public String logoId;
    public String logoUrl;
    public String logoName;
    public String letter;
    public boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
