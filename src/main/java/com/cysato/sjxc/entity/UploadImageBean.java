/*
 * Tracks one image through upload: its local path, a progress number, whether the upload has
 * started, and the URL once it succeeds. Fields change only through setters, so progress stays 0
 * and startUpload stays false until a caller sets them.
 */
package com.cysato.sjxc.entity;

/**
 *
 * 上传图片管理实体类
 */

public class UploadImageBean {
    private String imagePath; //图片路径
    /**
     * Any int is accepted, and no range is enforced.
     */
    private int progess = 0;// 上传进度
    private boolean startUpload = false; //是否开始上传
    private String imageUrl; //上传成功的图片URL

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getProgess() {
        return progess;
    }

    public void setProgess(int progess) {
        this.progess = progess;
    }

    public boolean isStartUpload() {
        return startUpload;
    }

    public void setStartUpload(boolean startUpload) {
        this.startUpload = startUpload;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
