/*
 * Holds an address string and an upload date string for one clue record, with no parsing or
 * checks; both stay null until set.
 */
package com.cysato.sjxc.entity;

public class VehicleDetailClueEntity {

    private String appAddr;
    private String uploadDate;

    public String getAppAddr() {
        return appAddr;
    }

    public void setAppAddr(String appAddr) {
        this.appAddr = appAddr;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }
}
