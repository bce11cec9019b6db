/*
 * Holds a plate and a task status as strings through plain getters and setters, with no checks, so
 * both stay null until set.
 */
package com.cysato.sjxc.entity;

/**
 *
 * 停车地点实体类
 */
public class ParamEntity {


    /**
     * plate : 测试1
     * taskStatus : 22
     */

    private String plate;
    private String taskStatus;

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }
}
