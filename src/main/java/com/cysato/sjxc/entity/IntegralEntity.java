/*
 * Holds one score entry as three Strings: value, operate type and time. Any numeric or date
 * handling happens outside this class.
 */
package com.cysato.sjxc.entity;

public class IntegralEntity {
    private String scoreValue;
    private String scoreOperateType;
    private String scoreTime;

    public String getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(String scoreValue) {
        this.scoreValue = scoreValue;
    }

    public String getScoreOperateType() {
        return scoreOperateType;
    }

    public void setScoreOperateType(String scoreOperateType) {
        this.scoreOperateType = scoreOperateType;
    }

    public String getScoreTime() {
        return scoreTime;
    }

    public void setScoreTime(String scoreTime) {
        this.scoreTime = scoreTime;
    }
}
