/*
 * Holds three Strings about an integral operation: operate type, value and a sender phone. Each is
 * stored and returned unchanged and is null until set.
 */
package com.cysato.sjxc.entity;

public class OrderInfoBean {
    private String integralOperateType;
    /**
     * Kept as text, so any numeric use requires parsing outside this class.
     */
    private String integralValue;

    private String indegralSendUserPhone;

    public String getIntegralOperateType() {
        return integralOperateType;
    }

    public void setIntegralOperateType(String integralOperateType) {
        this.integralOperateType = integralOperateType;
    }

    public String getIntegralValue() {
        return integralValue;
    }

    public void setIntegralValue(String integralValue) {
        this.integralValue = integralValue;
    }

    public String getIndegralSendUserPhone() {
        return indegralSendUserPhone;
    }

    public void setIndegralSendUserPhone(String indegralSendUserPhone) {
        this.indegralSendUserPhone = indegralSendUserPhone;
    }
}
