/*
 * Dispatch group carrying an id and name from the server, plus a local selection flag that list
 * code toggles through setSelected.
 */
package com.cysato.sjxc.entity;

/**
 * 派单小组；selected 为列表选中状态，不来自接口
 */
public class OrderGroupEntity {
    private String groupId;
    private String groupName;
    private boolean selected;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
