package com.cysato.sjxc.entity;

/**
 * 申请授权材料：申请人信息及申请状态（"0" 可申请）
 */
public class MaterialEntity {
    private String applicantName;
    private String applicantPhone;
    private String applicantIdentityNum;
    private String applyStatus;

    public String getApplicantName() {
        return applicantName;
    }

    public String getApplicantPhone() {
        return applicantPhone;
    }

    public String getApplicantIdentityNum() {
        return applicantIdentityNum;
    }

    public String getApplyStatus() {
        return applyStatus;
    }
}
