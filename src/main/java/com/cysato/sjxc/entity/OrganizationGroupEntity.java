/*
 * Organization group with an id, name and member count, plus a selection flag kept only on the
 * client. Unlike the dispatch group, its id and name can also be set by callers.
 */
package com.cysato.sjxc.entity;

/**
 * 组织架构中的小组；selected 为列表选中状态，不来自接口
 */
public class OrganizationGroupEntity {
    private String groupId;
    private String groupName;
    /**
     * The count is a string, ready for display but not for arithmetic.
     */
    private String countNum;
    private boolean selected;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCountNum() {
        return countNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
