/*
 * Holds one case record (title, text, position, photo list, single video and voice URL strings,
 * user and group fields and a long date) plus local-path fields. Only getVideoPath does work: the
 * first time it is called with videoPath still null, it derives a cache path from videoUrls and
 * stores it in videoPath. The result therefore depends on whether setVideoPath or getVideoPath
 * runs first. voicePath has no such derivation and holds only what its setter stores.
 */
package com.cysato.sjxc.entity;

import com.cysato.Config;

import java.util.ArrayList;

public class CSRecordEntity {
    private String caseTitle;
    private String detailContent;
    private String position;
    /**
     * Returned as the same list reference that was set, so changes made through the getter affect
     * this object.
     */
    private ArrayList<String> photoUrls;

    private String videoUrls;
    private String voiceUrls;

    private String userId;
    private String groupFlag;
    private long recordDate;

    private String videoPath;
    private String voicePath;
    private String voiceLength;
    /**
     * Capitalized field name; setExpand assigns it directly because the parameter name differs in
     * case.
     */
    private boolean Expand=false;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(String groupFlag) {
        this.groupFlag = groupFlag;
    }

    public long getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(long recordDate) {
        this.recordDate = recordDate;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }

    public boolean isExpand() {
        return Expand;
    }

    public void setExpand(boolean expand) {
        Expand = expand;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    /**
     * The path is built only while videoPath is null. Once set, by this method or by the setter,
     * later changes to videoUrls do not alter it. A null or empty videoUrls leaves it null.
     */
    public String getVideoPath() {
        // Lazily builds a cache path from the last segment of videoUrls
        if(videoUrls!=null&&!"".equals(videoUrls) && videoPath == null){
            // Splits on "/" and takes the last element. For example, "a/b/clip.mp4" gives
            // "clip.mp4", and a value with no slash, such as "clip.mp4", is used whole.
            String VideoName = videoUrls.split("/")[(videoUrls.split("/").length-1)];
            // Appends the name directly to Config.CACHE_PATH with no separator added, giving
            // CACHE_PATH followed by "clip.mp4".
            videoPath = Config.CACHE_PATH+VideoName;
        }
        return videoPath;
    }

    /**
     * Sets what the next getVideoPath call returns. A non-null value is returned unchanged, while
     * null lets the path be rebuilt from videoUrls.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
