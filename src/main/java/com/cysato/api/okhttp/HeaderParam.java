/*
 * Plain holder for two header values, systemflag and channelId, both null until set, with no
 * checks on them.
 */
package com.cysato.api.okhttp;

public class HeaderParam {
    private String systemflag;
    private String channelId;

    public String getSystemflag() {
        return systemflag;
    }

    public void setSystemflag(String systemflag) {
        this.systemflag = systemflag;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
