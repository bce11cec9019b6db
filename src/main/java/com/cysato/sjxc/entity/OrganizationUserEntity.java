/*
 * Organization member with id, name, group name and leader flag, all read-only strings.
 */
package com.cysato.sjxc.entity;

/**
 * 组织架构中的成员；leaderFlag 为 "0" 表示组员
 */
public class OrganizationUserEntity {
    private String userId;
    private String userName;
    private String groupName;
    /**
     * The flag is compared as text, not as a number.
     */
    private String leaderFlag;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLeaderFlag() {
        return leaderFlag;
    }
}
