/*
 * Holds three search criteria as strings, an authorization id, a plate and a task id, through
 * plain setters and getters. It sets no defaults and makes no checks, so any unset field stays
 * null.
 */
package com.cysato.sjxc.entity;

/**
 *
 * 抢单详情搜索
 */

public class OrderVehicleDetailConditionsBean {

    private String authorizationId;
    private String plate;
    private String taskId;

    public String getAuthorizationId() {
        return authorizationId;
    }

    public void setAuthorizationId(String authorizationId) {
        this.authorizationId = authorizationId;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
