/*
 * Gathers one collection record for a task: title, position text, work content, latitude and
 * longitude, voice length and media references. Photos are held as a list, while voice and video
 * are each a single string. Every value passes through plain setters and getters with no checks or
 * defaults, so any unset field, including the photo list, stays null.
 */
package com.cysato.sjxc.entity;

import java.util.ArrayList;

/**
 *
 * 上传催收实体类
 */
public class UploadCSRecordEntity {

    /**
     * caseTitle : 案件主题
     * position : 催收位置
     * detailContent : 工作内容
     * voiceUrls : soundImagePath
     * videoUrls : videoThumbnailImagePath
     * photoUrls : piclist
     * lat : 纬度
     * lon : 经度
     */

    private String caseTitle; // 案件主题
    private String position; // 催收位置
    private String detailContent; // 工作内容
    /**
     * A single string, not a list, unlike photoUrls.
     */
    private String voiceUrls;
    private String videoUrls;
    /**
     * Stores the caller's list object itself, and getPhotoUrls returns that same list, so changes
     * through either reference are shared.
     */
    private ArrayList<String> photoUrls;
    private String taskId;  // 任务id
    /**
     * Latitude and longitude are held as text, so no range or number format is checked.
     */
    private String lat;
    private String lon;
    /**
     * A text value with no unit or format fixed by this class.
     */
    private String voiceLength;

    public String getCaseTitle() {
        return caseTitle;
    }

    public void setCaseTitle(String caseTitle) {
        this.caseTitle = caseTitle;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public String getVoiceUrls() {
        return voiceUrls;
    }

    public void setVoiceUrls(String voiceUrls) {
        this.voiceUrls = voiceUrls;
    }

    public String getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(String videoUrls) {
        this.videoUrls = videoUrls;
    }

    public ArrayList<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(ArrayList<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }
}
