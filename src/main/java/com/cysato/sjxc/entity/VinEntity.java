/*
 * Holds a plate, a vehicle identification number and a task status as strings, like the sample
 * values above. It has no checks, defaults or conversions, so unset fields stay null.
 */
package com.cysato.sjxc.entity;

/**
 *
 * 86码type传值实体类
 */
public class VinEntity {


    /**
     * plate : 测试1
     * vehicleIdentifyNum : 111111
     * taskStatus : 22
     */

    private String plate;
    private String vehicleIdentifyNum;
    /**
     * A status code kept as text, sample 22, with the same shape as ParamEntity.taskStatus.
     */
    private String taskStatus;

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

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }
}
