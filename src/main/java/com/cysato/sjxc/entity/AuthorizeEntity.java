/*
 * Flat container for one authorization record: an id, a plate, a status text and a set of long
 * timestamps with their remarks. Each field has a plain getter and setter with no validation and
 * no derived values. Fields start at Java defaults, so an unset long reads as 0 and an unset
 * String as null.
 */
package com.cysato.sjxc.entity;

public class AuthorizeEntity {
    private String authorizationId;
    private String plate;
    private String authorizationStatus;
    private long applyDate;

    private long authOutTimeDate;
    /**
     * Kept as a String rather than a boolean, so callers compare its text; no value is checked or
     * converted here.
     */
    private String isDelay;
    private long delayDate;
    private String delayRemark;
    private long finishDate;
    private long cancelDate;
    private String applyRemark;
    private String leasePhone;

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

    public String getAuthorizationStatus() {
        return authorizationStatus;
    }

    public void setAuthorizationStatus(String authorizationStatus) {
        this.authorizationStatus = authorizationStatus;
    }

    public long getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(long applyDate) {
        this.applyDate = applyDate;
    }

    public long getAuthOutTimeDate() {
        return authOutTimeDate;
    }

    public void setAuthOutTimeDate(long authOutTimeDate) {
        this.authOutTimeDate = authOutTimeDate;
    }

    public String getIsDelay() {
        return isDelay;
    }

    public void setIsDelay(String isDelay) {
        this.isDelay = isDelay;
    }

    public long getDelayDate() {
        return delayDate;
    }

    public void setDelayDate(long delayDate) {
        this.delayDate = delayDate;
    }

    public String getDelayRemark() {
        return delayRemark;
    }

    public void setDelayRemark(String delayRemark) {
        this.delayRemark = delayRemark;
    }

    public long getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(long finishDate) {
        this.finishDate = finishDate;
    }

    public long getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(long cancelDate) {
        this.cancelDate = cancelDate;
    }

    /**
     * Declared among the methods, but still an ordinary instance field. It is an int while the
     * other time-like fields are long, so it holds at most Integer.MAX_VALUE.
     */
    private int elapseTime;
    public int getElapseTime() {
        return elapseTime;
    }

    public void setElapseTime(int elapseTime) {
        this.elapseTime = elapseTime;
    }

    public String getApplyRemark() {
        return applyRemark;
    }

    public void setApplyRemark(String applyRemark) {
        this.applyRemark = applyRemark;
    }

    public String getLeasePhone() {
        return leasePhone;
    }

    public void setLeasePhone(String leasePhone) {
        this.leasePhone = leasePhone;
    }

    /**
     * Like elapseTime, these fields sit below methods; with no initializers, their position has no
     * effect on their starting values of null and 0.
     */
    private String approvalRemark;
    private long approvalDate;

    public long getApprovalDate() {
        return approvalDate;
    }

    public void setApprovalDate(long approvalDate) {
        this.approvalDate = approvalDate;
    }

    public String getApprovalRemark() {
        return approvalRemark;
    }

    public void setApprovalRemark(String approvalRemark) {
        this.approvalRemark = approvalRemark;
    }

}
