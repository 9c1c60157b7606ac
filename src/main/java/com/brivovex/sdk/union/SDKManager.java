/*
 * Gives the channel id by reading the JH_CHANNEL meta-data through the Context kept in CUSDK. It
 * works only after CUSDK's context has been set.
 */
package com.brivovex.sdk.union;

import com.norteria.sdkpubliclib.utils.Util;

public class SDKManager {
    private static final SDKManager instance = new SDKManager();

    public static SDKManager getInstance() {
        return instance;
    }

    /**
     * 渠道号，读取 AndroidManifest 的 JH_CHANNEL
     */
    public String getChannelId() {
        // A null init context is passed straight to Util.getMetaData, so JSDKApplication stores
        // the context before it first calls this method.
        return Util.getMetaData(CUSDK.getInstance().getInitContext(), "JH_CHANNEL");
    }
}
