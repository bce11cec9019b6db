/*
 * Plain holder for one clue record: plate, address, time, type, vehicle identify number and two
 * flags. All are Strings with no checks. clueTime is text rather than a long, unlike the
 * timestamps in other entities here, so no date parsing happens in this class.
 */
package com.cysato.sjxc.entity;

public class ClueEntity {

    private String plate;
    private String clueAddress;
    private String clueTime;
    private String type;

    private String vehicleIdentifyNum;
    /**
     * Both flags are free text, and nothing here restricts them to particular values.
     */
    private String checkFlag;
    private String effectiveFlag;

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getClueAddress() {
        return clueAddress;
    }

    public void setClueAddress(String clueAddress) {
        this.clueAddress = clueAddress;
    }

    public String getClueTime() {
        return clueTime;
    }

    public void setClueTime(String clueTime) {
        this.clueTime = clueTime;
    }

    public String getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(String checkFlag) {
        this.checkFlag = checkFlag;
    }

    public String getEffectiveFlag() {
        return effectiveFlag;
    }

    public void setEffectiveFlag(String effectiveFlag) {
        this.effectiveFlag = effectiveFlag;
    }

    public String getVehicleIdentifyNum() {
        return vehicleIdentifyNum;
    }

    public void setVehicleIdentifyNum(String vehicleIdentifyNum) {
        this.vehicleIdentifyNum = vehicleIdentifyNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
