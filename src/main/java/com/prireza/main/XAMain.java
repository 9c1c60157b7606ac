/*
 * Relays game-engine calls to registered managers and sends their replies back through
 * UnitySendMessage. Managers are kept by channel number. XA_CHANNEL in the manifest picks the one
 * channel manager, and every manager that is not an XAGameInterf takes part as well. onCreate must
 * run first, because it stores the activity that meta-data reads need and it triggers
 * registration. Lifecycle, init and upload fan out to all matching managers in registration order,
 * while login, pay, logout, exit, user info and callFunc go to the channel manager alone.
 */
package com.prireza.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.utils.Util;
import com.prireza.interf.XACallFuncInterf;
import com.prireza.interf.XAGameInterf;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.interf.XAWorkInterf;
import com.prireza.util.XALog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏引擎调用的入口。使用 AndroidManifest 中 XA_CHANNEL 指定的渠道管理器，以及所有非渠道管理器（统计）。
 */
public class XAMain extends ManagerRegister {

    /**
     * Set only in onCreate; gameManager needs it to read meta-data, so every other entry point
     * must be called after onCreate.
     */
    public static Activity activity;
    /**
     * Keyed by channel number and kept in registration order; a second put for the same channel
     * replaces the manager but keeps its original position.
     */
    private static final LinkedHashMap<Integer, Object> managers = new LinkedHashMap<>();

    public static void registerWorkManager(int channel, Object manager) {
        managers.put(channel, manager);
    }

    private static Object gameManager() {
        String channel = Util.getMetaData(activity, "XA_CHANNEL");
        // An empty or missing XA_CHANNEL picks key 0, and "3" picks key 3; a non-numeric value
        // throws NumberFormatException, and an unregistered key returns null.
        return managers.get(TextUtils.isEmpty(channel) ? 0 : Integer.parseInt(channel));
    }

    /**
     * 当前渠道管理器与非渠道管理器中实现 type 的那些
     */
    private static <T> List<T> managers(Class<T> type) {
        Object game = gameManager();
        List<T> list = new ArrayList<>();
        for (Object manager : managers.values()) {
            // Example: with managers 0 (game and stat), 5 (game only) and 9 (stat only) and
            // XA_CHANNEL set to 5, a search for XAStatInterf skips 0, because it is a game manager
            // other than the current one. It checks 5 against the type and keeps 9.
            if ((manager == game || !(manager instanceof XAGameInterf)) && type.isInstance(manager)) {
                list.add(type.cast(manager));
            }
        }
        return list;
    }

    private static JSONObject toJson(String json) {
        try {
            // Null, empty and malformed input all give an empty JSONObject, so managers never
            // receive null; only malformed input is logged.
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            XALog.E("参数不是JSON: " + json);
            return new JSONObject();
        }
    }

    //-------------生命周期
    public static void onCreate(Activity act, Bundle savedInstanceState) {
        activity = act;
        // Registration runs before the first managers lookup, so the loop below already sees
        // whatever registerManagerList adds.
        new XAMain().registerManagerList();
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onCreate(savedInstanceState);
        }
    }

    public static void lifeCycle(int lState) {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.lifeCycle(lState);
        }
    }

    public static void onStart() {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onStart();
        }
    }

    public static void onRestart() {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onRestart();
        }
    }

    public static void onResume() {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onResume();
        }
    }

    public static void onPause() {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onPause();
        }
    }

    public static void onStop() {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onStop();
        }
    }

    public static void onDestroy() {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onDestroy();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onNewIntent(intent);
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onSaveInstanceState(outState);
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onRestoreInstanceState(savedInstanceState);
        }
    }

    public static void onBackPressed() {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onBackPressed();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (XALifeCycleInterf manager : managers(XALifeCycleInterf.class)) {
            manager.onConfigurationChanged(newConfig);
        }
    }
    //生命周期-------------

    /**
     * 初始化：各管理器取参数，取到后初始化
     */
    public static void initSDK(String config) {
        JSONObject json = toJson(config);
        for (XAStatInterf manager : managers(XAStatInterf.class)) {
            // A manager whose initParams returns false gets no init call, and upload keeps
            // skipping it for as long as its inited stays false.
            if (manager.initParams(json)) {
                manager.init(json);
            }
        }
    }

    /**
     * 数据上报，只交给已初始化的统计管理器
     */
    public static void upload(String data) {
        JSONObject json = toJson(data);
        for (XAStatInterf manager : managers(XAStatInterf.class)) {
            if (manager.inited()) {
                manager.upload(json);
            }
        }
    }

    /**
     * Casts whatever gameManager returns: if no manager is registered for the channel this throws
     * NullPointerException, and a manager without XAGameInterf throws ClassCastException. logout,
     * exit and upUserInfo behave the same way.
     */
    public static void login(String data) {
        ((XAGameInterf) gameManager()).login(toJson(data));
    }

    /**
     * 支付：参数齐全时才发起，返回参数是否齐全
     */
    public static boolean work(String data) {
        Object game = gameManager();
        // instanceof is false for null, so a missing channel manager returns false here instead of
        // throwing; toJson runs only when the manager supports payment.
        if (!(game instanceof XAWorkInterf) || !((XAWorkInterf) game).workParams(toJson(data))) {
            return false;
        }
        ((XAWorkInterf) game).work();
        // Reached only after workParams accepted this call's JSON, since work() itself takes no
        // data.
        return true;
    }

    public static void logout() {
        ((XAGameInterf) gameManager()).logout();
    }

    public static void exit() {
        ((XAGameInterf) gameManager()).exit();
    }

    public static void upUserInfo(String data) {
        ((XAGameInterf) gameManager()).upUserInfo(toJson(data));
    }

    public static String callFunc(String data) {
        Object game = gameManager();
        // Returns null when the channel manager lacks XACallFuncInterf or when none is registered.
        return game instanceof XACallFuncInterf ? ((XACallFuncInterf) game).callFunc(toJson(data)) : null;
    }

    /**
     * 回调给游戏引擎
     */
    public static void dybCallback(String target, String method, JSONObject json) {
        XALog.I("dybCallback " + target + "." + method + ": " + json);
        // UnitySendMessage takes the receiving object's name, its method and a string, so the JSON
        // is sent as text; a null json throws here, after the log line has already been written.
        UnityPlayer.UnitySendMessage(target, method, json.toString());
    }

    public static void dybCallback(JSONObject json) {
        dybCallback("mSDK", "OnGameSdkCallback", json);
    }
}
