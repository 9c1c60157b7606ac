/*
 * Holds one process-wide Context that JSDKApplication stores at startup and SDKManager later
 * reads. It stays null until setInitContext is called.
 */
package com.brivovex.sdk.union;

import android.content.Context;

/**
 * 保存应用启动时的 Context
 */
public class CUSDK {
    private static final CUSDK instance = new CUSDK();
    private Context initContext;

    public static CUSDK getInstance() {
        return instance;
    }

    public Context getInitContext() {
        return initContext;
    }

    public void setInitContext(Context initContext) {
        this.initContext = initContext;
    }
}
