/*
 * Each method only writes its arguments to the Android log, whereas the real TapDB SDK records
 * these users, levels and charges and sends them to its analytics service.
 */
package com.tapdb.sdk;

import android.app.Activity;
import android.util.Log;

/** Plain stand-in for the TapDB analytics SDK: it only logs each call (tag "TapDB"). */
public class TapDB {
    private static final String TAG = "TapDB";

    public enum TGTUserType {TGTTypeAnonymous, TGTTypeRegistered}

    public enum TGTUserSex {TGTSexMale, TGTSexFemale, TGTSexUnknown}

    public static void init(Activity activity, String appId, String channel, String version) {
        Log.i(TAG, "init " + appId + " " + channel + " " + version);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void setUser(String userId, TGTUserType type, TGTUserSex sex, int age, String name) {
        Log.i(TAG, "setUser " + userId + " " + type + " " + sex + " " + age + " " + name);
    }

    public static void setLevel(int level) {
        Log.i(TAG, "setLevel " + level);
    }

    public static void setServer(String server) {
        Log.i(TAG, "setServer " + server);
    }

    public static void onChargeRequest(String orderId, String product, long amount, String currencyType,
                                       long virtualCurrencyAmount, String payment) {
        Log.i(TAG, "onChargeRequest " + orderId + " " + product + " " + amount + " " + currencyType
                + " " + virtualCurrencyAmount + " " + payment);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TAG, "onChargeSuccess " + orderId);
    }

    public static void onChargeFail(String orderId, String reason) {
        Log.i(TAG, "onChargeFail " + orderId + " " + reason);
    }

    public static void onChargeOnlySuccess(String orderId, String product, long amount, String currencyType,
                                           long virtualCurrencyAmount, String payment) {
        Log.i(TAG, "onChargeOnlySuccess " + orderId + " " + product + " " + amount + " " + currencyType
                + " " + virtualCurrencyAmount + " " + payment);
    }
}
