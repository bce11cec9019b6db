/*
 * Read-only holder for the newest release details: version string, download address, description
 * text and a flag that marks the update as required.
 */
package com.cysato.sjxc.entity;

/**
 * 版本服务器返回的最新版本信息
 */
public class ApkVersionInfoEntity {
    private String version;
    private String downloadUrl;
    private String description;
    private boolean mustUpdate;

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }
}
