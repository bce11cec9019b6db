/*
 * Request body for registration: user name, a recoComRegCode value, user id, password and
 * verification code, each set through its setter, with no getters to read them back.
 */
package com.cysato.sjxc.entity;

/**
 * 注册请求参数
 */
public class UserRegisterBean {
    private String userName;
    private String recoComRegCode;
    private String userId;
    private String userPassword;
    private String verficationCode;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRecoComRegCode(String recoComRegCode) {
        this.recoComRegCode = recoComRegCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setVerficationCode(String verficationCode) {
        this.verficationCode = verficationCode;
    }
}
