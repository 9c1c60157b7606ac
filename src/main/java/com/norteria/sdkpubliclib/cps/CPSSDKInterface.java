/*
 * Defines the CPS reporting calls that the union SDK makes at startup, at Activity lifecycle
 * points, and at login, logout, registration, role and payment events. UnionJSDK and
 * JSDKApplication reach it through CPSTools.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norteria.sdkpubliclib.UserParameter;

/**
 * CPS 渠道上报接口，由联运SDK在各节点调用
 */
public interface CPSSDKInterface {

    void applicationInitParams(CPSBean params);

    void initOaid(Context contextInit, CPSCallbackListener<DeviceIdCallBack> listener);

    void init(Application context);

    void initAct(Activity activity);

    void onResume(Activity context);

    void onPause(Activity context);

    void loginEvent(String userId, String username, CPSType.LoginState type, LoginParameter data);

    void logoutEvent();

    void roleCreateEvent(String userId, RoleParameter roleParameter);

    void roleUpgradeEvent(int level, String userId, RoleParameter roleParameter);

    void registerEvent(boolean isNewUser, CPSType.RegisterType type, String username, UserParameter userParameter, String extra);

    void payTrainEvent(String orderNumber, double trainPrice, PayParameter data);

    void payResultEvent(String orderNumber, boolean success, double trainPrice, CPSType.PayType payType, PayParameter payParameter);

    /**
     * Lets an implementation request device ids; the listener gets a DeviceIdCallBack to answer
     * through.
     */
    interface CPSCallbackListener<T> {
        void oaid(T callback);
    }

    interface DeviceIdCallBack {
        /**
         * JSDKApplication calls this with the persisted id, false, an empty OAID and an empty
         * vaid.
         */
        void oaid(String imei, boolean isSupport, String oaid, String vaid);
    }
}
