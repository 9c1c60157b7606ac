package com.norteria.sdkpubliclib.cps;

/**
 * Wraps the channel id passed to CPS setup.
 */
public class CPSBean {
    private final String channelId;

    public CPSBean(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
