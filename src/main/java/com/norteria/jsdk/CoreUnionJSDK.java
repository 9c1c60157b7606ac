/*
 * Lists the calls a game makes to the union SDK: configuration lookups, init, login and exit
 * through invokeAction, session setup, payment, role reporting, VIP checks and anti-addiction
 * prompts. A set of lifecycle hooks is meant to be forwarded from the game's Activity. UnionJSDK
 * implements all of it. Results come back asynchronously through IJcallBack, with an integer flag
 * and a JSONObject.
 */
package com.norteria.jsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norteria.jsdk.Model.CallbackListener;
import com.norteria.jsdk.Model.GameParams;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.IAPI.LogoutCallback;

import java.util.HashMap;

/**
 * 联运SDK对游戏提供的接口
 */
public interface CoreUnionJSDK {

    GameParams params(Context context);

    String TOKEN_URL();

    String DEMO_NOTIFY();

    void init(Activity activity, int i, boolean b, IJcallBack callBack);

    void invokeAction(Activity activity, int action, Object extra, IJcallBack callBack);

    /**
     * Stores the session that payment, role reports and real-name submission later send. Call it
     * after a successful login, because the login itself does not store these values.
     */
    void initUserInfo(String accessToken, String userId, String userName);

    void getDeviceId(Activity activity, IJcallBack callBack);

    /**
     * Must be set before switchingAccount, which calls the stored callback without a null check.
     */
    void setStartSwitchingAccountCallback(IJcallBack callBack);

    void switchingAccount(Activity activity);

    void setLogoutCallback(LogoutCallback callback);

    void onBackGameEntranceBefore();

    void onShowFloatWidget(Activity activity);

    void onCloseFloatWidget();

    void onPay(Activity activity, HashMap<String, Object> params, IJcallBack callBack);

    void logReport(Context context, int code, HashMap<String, String> roleInfo);

    void updateRoleInfo(Activity activity, HashMap<String, String> roleInfo, IJcallBack callBack);

    void isVIP(String userId, CallbackListener<Boolean> listener);

    void showVIPCustomerWindow(Activity activity);

    void setRealNameCallbackListener(Activity activity, IJcallBack callBack);

    void showTrigAntiIndulgence(Activity activity, int type, IJcallBack callBack);

    /**
     * In UnionJSDK only onCreate, onResume and onPause do work; they forward to CPSTools.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration config);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onBackPressed(Activity activity);
}
