/*
 * Carries the criteria for a collection-detail search: authorization id, plate, check flag, clue
 * check flag and task status, all as strings. It sets no defaults and makes no checks, so callers
 * must fill every field they need, and unset ones stay null.
 */
package com.cysato.sjxc.entity;

/**
 *
 * 催收详情搜索
 */
public class VehicleDetailConditionsBean {

    private String authorizationId;
    private String plate;
    private String checkFlag;
    /**
     * Stored independently of checkFlag; setting one never changes the other.
     */
    private String clueCheckFlag;
    private String taskStatus;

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

    public String getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(String checkFlag) {
        this.checkFlag = checkFlag;
    }

    public String getClueCheckFlag() {
        return clueCheckFlag;
    }

    public void setClueCheckFlag(String clueCheckFlag) {
        this.clueCheckFlag = clueCheckFlag;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }
}
