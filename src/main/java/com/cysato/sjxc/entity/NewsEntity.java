/*
 * Read-only holder for one home-page news item: title, body, image address, creation time and read
 * count.
 */
package com.cysato.sjxc.entity;

/**
 * 首页资讯；createTime 为毫秒值字符串
 */
public class NewsEntity {
    private String title;
    private String content;
    private String imgUrl;
    private String createTime;
    /**
     * The read count is also a string and must be parsed before any arithmetic.
     */
    private String readCount;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReadCount() {
        return readCount;
    }
}
