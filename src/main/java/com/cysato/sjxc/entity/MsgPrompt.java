/*
 * Wraps the unread-count reply under a data object, and MsgCenterActivity shows each of its three
 * counts as a tab badge.
 */
package com.cysato.sjxc.entity;

/**
 * 消息提示：各类未读消息数
 */
public class MsgPrompt {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Counts are strings, and the reader parses them to int, treating unparsable values as 0.
         */
        private String sysMessage;
        private String taskMessage;
        private String authMessage;

        public String getSysMessage() {
            return sysMessage;
        }

        public String getTaskMessage() {
            return taskMessage;
        }

        public String getAuthMessage() {
            return authMessage;
        }
    }
}
