/*
 * Tracks one image download: source URL, local path, an int progess starting at 0 and a completion
 * flag starting at false.
 */
package com.cysato.sjxc.entity;

/** 描述：下载图片
 */
public class DownloadImageBean {
    private String imagePath;
    private String imageUrl;
    /**
     * Any int is accepted; no range is enforced, and setting it does not change downloadFinish.
     */
    private int progess = 0;
    private boolean downloadFinish = false;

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

    public boolean isDownloadFinish() {
        return downloadFinish;
    }

    public void setDownloadFinish(boolean downloadFinish) {
        this.downloadFinish = downloadFinish;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
