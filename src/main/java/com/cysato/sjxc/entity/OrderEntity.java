/*
 * Flat holder for an order or task row: vehicle and authorization identifiers, status texts, three
 * flags, fee and price text, group and assignment fields, and six long timestamps. Every accessor
 * is a direct read or write, and nothing is derived, validated or kept in step between fields.
 * Unset longs read as 0 and unset Strings as null, so a caller formatting dates must decide how to
 * treat 0.
 */
package com.cysato.sjxc.entity;

public class OrderEntity {
    private String plate;
    private String authorizationId;
    /**
     * status and taskStatus are separate fields, and setting one leaves the other unchanged.
     */
    private String status;
    private String vehicleType;
    private String vehicleIdentifyNum;
    private String sendCarAddress;
    private long failureTime;
    private long startTime;
    /**
     * These flags share names and types with the filters in CMConditionsBean, but nothing here
     * copies values between the two classes.
     */
    private String hasGpsFlag;
    private String volitionFlag;
    private String clueFlag;
    /**
     * authStartDate and authOutTimeDate are independent longs, and nothing checks that one comes
     * before the other.
     */
    private long authStartDate;
    private long authOutTimeDate;

    private long operateDate;
    private String taskId;
    /**
     * Fee and price range are kept as text, so any arithmetic needs parsing elsewhere.
     */
    private String serviceFee;
    private String priceRange;
    private String leaseFullName;
    private long assignDate;

    private String groupName;
    /**
     * Starts as null, whereas CMConditionsBean starts its groupId as empty text.
     */
    private String groupId;
    private String assignmentFlag;
    private String taskStatus;
    /**
     * Separate from authorizationId; setting either does not touch the other.
     */
    private String authorizationUserId;

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getAuthorizationId() {
        return authorizationId;
    }

    public void setAuthorizationId(String authorizationId) {
        this.authorizationId = authorizationId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getVehicleIdentifyNum() {
        return vehicleIdentifyNum;
    }

    public void setVehicleIdentifyNum(String vehicleIdentifyNum) {
        this.vehicleIdentifyNum = vehicleIdentifyNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFailureTime() {
        return failureTime;
    }

    public void setFailureTime(long failureTime) {
        this.failureTime = failureTime;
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

    public long getAuthStartDate() {
        return authStartDate;
    }

    public void setAuthStartDate(long authStartDate) {
        this.authStartDate = authStartDate;
    }

    public long getAuthOutTimeDate() {
        return authOutTimeDate;
    }

    public void setAuthOutTimeDate(long authOutTimeDate) {
        this.authOutTimeDate = authOutTimeDate;
    }

    public long getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(long operateDate) {
        this.operateDate = operateDate;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getLeaseFullName() {
        return leaseFullName;
    }

    public void setLeaseFullName(String leaseFullName) {
        this.leaseFullName = leaseFullName;
    }

    public long getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(long assignDate) {
        this.assignDate = assignDate;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAssignmentFlag() {
        return assignmentFlag;
    }

    public void setAssignmentFlag(String assignmentFlag) {
        this.assignmentFlag = assignmentFlag;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getAuthorizationUserId() {
        return authorizationUserId;
    }

    public void setAuthorizationUserId(String authorizationUserId) {
        this.authorizationUserId = authorizationUserId;
    }
}
