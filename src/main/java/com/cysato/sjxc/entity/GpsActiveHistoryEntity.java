/*
 * Stores one GPS activation history entry: vehicle identify number, plate, SIM code, result text,
 * a GPS system user name and password, and a long operateTime. Getters return exactly what was
 * set, or null for a String that was never set and 0 for an operateTime that was never set.
 */
package com.cysato.sjxc.entity;

/**
 * 描述：Gps激活历史
 */
public class GpsActiveHistoryEntity {
    private String vehicleIdentifyNum;
    private String result;
    /**
     * Holds 0 until set; the class applies no unit or conversion to it.
     */
    private long operateTime;
    private String gpsSystemUserName;
    private String gpsSystemUserPassword;
    private String simCode;
    private String plate;

    public String getVehicleIdentifyNum() {
        return vehicleIdentifyNum;
    }

    public void setVehicleIdentifyNum(String vehicleIdentifyNum) {
        this.vehicleIdentifyNum = vehicleIdentifyNum;
    }

    public String getSimCode() {
        return simCode;
    }

    public void setSimCode(String simCode) {
        this.simCode = simCode;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getGpsSystemUserName() {
        return gpsSystemUserName;
    }

    public void setGpsSystemUserName(String gpsSystemUserName) {
        this.gpsSystemUserName = gpsSystemUserName;
    }

    public String getGpsSystemUserPassword() {
        return gpsSystemUserPassword;
    }

    public void setGpsSystemUserPassword(String gpsSystemUserPassword) {
        this.gpsSystemUserPassword = gpsSystemUserPassword;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }
}
