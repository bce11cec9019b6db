/*
 * Request body for resetting a password: phone number, new password and verification code, each
 * set through its setter.
 */
package com.cysato.sjxc.entity;

/**
 * 找回密码请求参数
 */
public class UserFindPwdBean {
    private String userPhone;
    private String newPassword;
    private String verficationCode;

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setVerficationCode(String verficationCode) {
        this.verficationCode = verficationCode;
    }
}
