/*
 * Read-only holder for an authorization application's materials: applicant name, phone and ID
 * number, the application status, two single photos and a list of further photos.
 */
package com.cysato.sjxc.entity;

import java.util.ArrayList;

/**
 * 申请授权材料：申请人信息、申请照片及申请状态（"0" 可申请）
 */
public class MaterialEntity {
    private String applicantName;
    private String applicantPhone;
    private String applicantIdentityNum;
    /**
     * The status is kept as a string, so compare it as text.
     */
    private String applyStatus;
    private String frontPhoto;
    private String exteriorPhoto;
    /**
     * Never initialized in this class, so callers should expect null when no extra photos were
     * supplied.
     */
    private ArrayList<String> otherPhoto;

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

    public String getFrontPhoto() {
        return frontPhoto;
    }

    public String getExteriorPhoto() {
        return exteriorPhoto;
    }

    public ArrayList<String> getOtherPhoto() {
        return otherPhoto;
    }
}
