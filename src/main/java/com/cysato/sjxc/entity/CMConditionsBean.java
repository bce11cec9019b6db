/*
 * Collects filter values. The Strings start as empty text and the province list starts empty, so a
 * fresh object returns no nulls from its getters unless a setter stores one.
 */
package com.cysato.sjxc.entity;

import java.util.ArrayList;

public class CMConditionsBean {
    private String groupId = "";
    private String hasGpsFlag = "";
    private String volitionFlag = "";
    private String clueFlag = "";
    private ArrayList<String> vehicleProvinces = new ArrayList<>();

    /**
     * Resets every filter except groupId. It swaps in a new list rather than clearing the old one,
     * so a list obtained earlier from getVehicleProvinces keeps its contents.
     */
    public void initData() {
        hasGpsFlag = "";
        volitionFlag = "";
        clueFlag = "";
        vehicleProvinces = new ArrayList<>();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHasGpsFlag() {
        return hasGpsFlag;
    }

    public void setHasGpsFlag(String hasGpsFlag) {
        this.hasGpsFlag = hasGpsFlag;
    }

    public String getVolitionFlag() {
        return volitionFlag;
    }

    public void setVolitionFlag(String volitionFlag) {
        this.volitionFlag = volitionFlag;
    }

    public String getClueFlag() {
        return clueFlag;
    }

    public void setClueFlag(String clueFlag) {
        this.clueFlag = clueFlag;
    }

    public ArrayList<String> getVehicleProvinces() {
        return vehicleProvinces;
    }

    public void setVehicleProvinces(ArrayList<String> vehicleProvinces) {
        this.vehicleProvinces = vehicleProvinces;
    }
}
