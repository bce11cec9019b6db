/*
 * Request body for joining a group: callers set user name, user id and target group id, and since
 * there are no getters, no Java code reads them back.
 */
package com.cysato.sjxc.entity;

/**
 * 加入小组的请求参数
 */
public class OrganizationJoinGroupEntity {
    private String userName;
    private String userId;
    private String groupId;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
