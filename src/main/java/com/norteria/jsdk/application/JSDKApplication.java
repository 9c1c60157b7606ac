/*
 * Sets up the SDK at process start, in an order that matters. CrashHandler is installed first so
 * failures in the later steps are logged. The Context is stored before SDKManager reads the
 * channel id through it. CPSTools then gets the channel, is initialised, and is given a listener
 * that answers device-id requests from DeviceInfo.
 */
package com.norteria.jsdk.application;

import android.app.Application;
import android.content.Context;

import com.brivovex.sdk.cps.CPSTools;
import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.util.CrashHandler;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;

/**
 * 联运SDK的 Application：保存启动 Context，初始化异常捕获与 CPS 上报
 */
public class JSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this);
        CUSDK.getInstance().setInitContext(this);
        CPSTools.getInstance().applicationInitParams(new CPSBean(SDKManager.getInstance().getChannelId()));
        CPSTools.getInstance().init(this);
        final Context context = this;
        CPSTools.getInstance().initOaid(this, new CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack>() {
            @Override
            public void oaid(CPSSDKInterface.DeviceIdCallBack callback) {
                DeviceInfo info = DeviceInfo.getInstance(context);
                // Answers with the persisted id as imei, support false, DeviceInfo's empty OAID
                // and an empty vaid.
                callback.oaid(info.getIMEI(), false, info.getOAID(), "");
            }
        });
    }
}
