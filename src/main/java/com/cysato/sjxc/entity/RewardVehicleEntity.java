/*
 * Holds one reward task's vehicle data as it is received or shown: plate, identification number,
 * fee, delivery address, type, status, several flags and a price label. Every field is a String,
 * including serviceFee (sample 100) and the flags (samples 0 or 1), so any number or flag
 * comparison must work on text. The class has only plain getters and setters, with no checks,
 * defaults or conversions, so unset fields stay null.
 */
package com.cysato.sjxc.entity;

/**
 *
 * 赏金任务实体类
 */
public class RewardVehicleEntity {


    /**
     * plate : 测试1
     * vehicleIdentifyNum : vin111
     * serviceFee : 100
     * sendCarAddress : 送车地址位置222
     * vehicleType : 0
     * hasGpsFlag : 0
     * volitionFlag : 1
     * clueFlag : 1
     * authorizationStatus : 0
     * checkFlag : 0
     * effectiveFlag : 0
     * ownFlag : 0
     * priceRange : 奖励 $100
     */

    private String plate;
    private String vehicleIdentifyNum;
    /**
     * Plain text with no arithmetic or validation here, so a value such as 100 stays a string
     * until a caller parses it.
     */
    private String serviceFee;
    private String sendCarAddress;
    private String vehicleType;
    /**
     * The samples hold 0 or 1 as text. Nothing in this class toggles or converts it, unlike the
     * click methods of RewardConditionsBean.
     */
    private String hasGpsFlag;
    private String volitionFlag;
    private String clueFlag;
    /**
     * A status code kept as text, sample 0. No set of allowed values is checked here.
     */
    private String authorizationStatus;
    private String checkFlag;
    private String effectiveFlag;
    private String ownFlag;
    /**
     * The sample is a display label with an amount in it, not the numeric or letter code that
     * RewardConditionsBean.priceRange carries, so the two fields cannot be compared directly.
     */
    private String priceRange;

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getVehicleIdentifyNum() {
        return vehicleIdentifyNum;
    }

    public void setVehicleIdentifyNum(String vehicleIdentifyNum) {
        this.vehicleIdentifyNum = vehicleIdentifyNum;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getSendCarAddress() {
        return sendCarAddress;
    }

    public void setSendCarAddress(String sendCarAddress) {
        this.sendCarAddress = sendCarAddress;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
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

    public String getAuthorizationStatus() {
        return authorizationStatus;
    }

    public void setAuthorizationStatus(String authorizationStatus) {
        this.authorizationStatus = authorizationStatus;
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

    public String getOwnFlag() {
        return ownFlag;
    }

    public void setOwnFlag(String ownFlag) {
        this.ownFlag = ownFlag;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }
}
