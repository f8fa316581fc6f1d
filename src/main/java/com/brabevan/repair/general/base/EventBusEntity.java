/*
 * Plain mutable holder of three boolean flags, false by default, and one string id, empty by
 * default.
 */
package com.brabevan.repair.general.base;

/**
 * 同步对象
 * */
public class EventBusEntity {

    public boolean RepairPriceActivityFinish = false;

    public boolean RepairDetailActivityRefresh = false;

    public boolean MissionListActivityRefresh = false;

    public String ToRepairDelPatrId = "";

}
