/*
 * Pairs the id of a user receiving a score with the score value, both plain strings set and read
 * without checks. Because scoreValue is text, no numeric range is enforced here.
 */
package com.cysato.sjxc.entity;

/**
 *
 * 赏金分享实体类
 */
public class SendToUser {

    private String scoreAcceptUserId;
    private String scoreValue;

    public String getScoreAcceptUserId() {
        return scoreAcceptUserId;
    }

    public void setScoreAcceptUserId(String scoreAcceptUserId) {
        this.scoreAcceptUserId = scoreAcceptUserId;
    }

    public String getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(String scoreValue) {
        this.scoreValue = scoreValue;
    }
}
