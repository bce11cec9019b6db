/*
 * Holds a list of message-center entries under data, each with an id, tag, content, read flag and
 * creation and update times.
 */
package com.cysato.sjxc.entity;

import java.util.List;

/**
 * 消息中心列表
 */
public class MsgResultBean {
    /**
     * Never initialized here, so it is null when the reply has no data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String tag;
        private String content;
        private long createTime;
        /**
         * The read state is a string flag rather than a boolean, so compare it as text.
         */
        private String isReaded;
        private long updateTime;

        public int getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        /**
         * "0" 为未读
         */
        public String getIsReaded() {
            return isReaded;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
