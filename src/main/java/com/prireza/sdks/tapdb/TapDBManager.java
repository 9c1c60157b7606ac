/*
 * Connects the TapDB analytics SDK to the app's statistics and lifecycle interfaces. A lazily
 * created singleton takes its activity from XAMain.activity when first requested. initParams reads
 * the app id, channel, version and flags from JSON, and init only marks the manager enabled.
 * upload sends each JSON event to the matching TapDB call according to its eventType, and charge
 * events go through only when TapDBUWD was 1. onCreate starts TapDB, onResume and onStop forward
 * to it, and the other lifecycle hooks do nothing.
 */
package com.prireza.sdks.tapdb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tapdb.sdk.TapDB;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.main.XAMain;
import com.prireza.util.XALog;
import com.xuegao.sanguogj.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TapDBManager implements XAStatInterf, XALifeCycleInterf {
    private static TapDBManager xamanager = null;

    public static TapDBManager sharedManager() {
        if (xamanager == null) {
            xamanager = new TapDBManager();
            // The activity is captured once, when the instance is created. If XAMain.activity is
            // still null at that point, it stays null unless setActivity is called later.
            xamanager.setActivity(XAMain.activity);
        }
        return xamanager;
    }

    /**
     * Set only by init, not by initParams, and reported through inited.
     */
    private boolean _enabled = false;
    @Override
    public boolean inited() {
        return _enabled;
    }

    private Activity activity;
    public Activity getActivity() {
        return activity;
    }
    public void setActivity(Activity a) {
        activity = a;
    }

    private String appId;
    public String getAppid() {
        return appId;
    }
    public void setAppid(String id) {
        appId = id;
    }

    private String channel;
    public String getChannel() {
        return channel;
    }
    public void setChannel(String ch) {
        channel = ch;
    }

    private String gameVersion;
    public String getGameVersion() {
        return gameVersion;
    }
    public void setGameVersion(String version) {
        gameVersion = version;
    }

    private boolean requestPermission;
    public boolean getRequestPermission() {
        return requestPermission;
    }
    public void setRequestPermission(boolean permission) {
        requestPermission = permission;
    }

    /**
     * Gates the charge events in upload, and stays false unless initParams reads TapDBUWD equal to
     * 1.
     */
    private boolean uploadWorkData = false;

    @Override
    public boolean initParams(JSONObject json) {
        try {
            // Without TapDBAppId nothing is stored and the method returns false, so onCreate falls
            // back to the string resources.
            if (!json.has("TapDBAppId")) return false;
            setAppid(json.getString("TapDBAppId"));

            // Missing optional keys fall back to "android" for the channel, "1.0" for the version
            // and false for the permission flag.
            String channel = "android";
            if (json.has("TapDBChannel")) {
                channel = json.getString("TapDBChannel");
            }
            setChannel(channel);

            String version = "1.0";
            if (json.has("TapDBVersion")) {
                version = json.getString("TapDBVersion");
            }
            setGameVersion(version);

            boolean permission = false;
            if (json.has("requestpermission")) {
                permission = json.getBoolean("requestpermission");
            }
            setRequestPermission(permission);

            //是否统计充值等数据
            if (json.has("TapDBUWD")) {
                // Only the exact value 1 turns uploads on, while 0 or 2 leave them off. A
                // non-numeric value throws JSONException, so the method returns false even though
                // the fields above were already stored.
                uploadWorkData = json.getInt("TapDBUWD") == 1;
            }

            XALog.I("TapDBManager InitParams appId: " + getAppid());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void init(JSONObject json) {
        // The JSON argument is ignored, and configuration comes only from initParams.
        _enabled = true;
    }

    @Override
    public void upload(JSONObject data) {
        XALog.I("TapDBManager upload: " + data);
        try {
            // A missing eventType throws JSONException, which is caught below, and the event is
            // dropped.
            String eventType = data.getString("eventType");
            if (eventType.equals("setUser") || eventType.equals("complete_registration")) {
                // Both setUser and complete_registration map to TapDB.setUser. userType and
                // userSex are used as indexes into the enum values, so an index at or beyond the
                // number of constants throws ArrayIndexOutOfBoundsException, which the
                // JSONException handler does not catch.
                TapDB.setUser(data.getString("userId"), TapDB.TGTUserType.values()[data.getInt("userType")], TapDB.TGTUserSex.values()[data.getInt("userSex")], data.getInt("userAge"), data.getString("userName"));
            } else if (eventType.equals("setLevel")) {
                TapDB.setLevel(data.getInt("level"));
            } else if (eventType.equals("setServer")) {
                TapDB.setServer(data.getString("server"));
            }

            // This chain runs independently of the one above, so an eventType that matches neither
            // chain is logged and otherwise ignored.
            if (uploadWorkData) {
                if (eventType.equals("onChargeRequest")) {
                    // amount and virtualCurrencyAmount are read as long values, and a missing or
                    // non-numeric field aborts the event through the JSONException handler.
                    TapDB.onChargeRequest(data.getString("orderId"), data.getString("product"), data.getLong("amount"), data.getString("currencyType"), data.getLong("virtualCurrencyAmount"), data.getString("payment"));
                } else if (eventType.equals("onChargeSuccess")) {
                    TapDB.onChargeSuccess(data.getString("orderId"));
                } else if (eventType.equals("onChargeFail")) {
                    TapDB.onChargeFail(data.getString("orderId"), data.getString("reason"));
                } else if (eventType.equals("onChargeOnlySuccess")) {
                    TapDB.onChargeOnlySuccess(data.getString("orderId"), data.getString("product"), data.getLong("amount"), data.getString("currencyType"), data.getLong("virtualCurrencyAmount"), data.getString("payment"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void lifeCycle(int i) {}

    //-------------生命周期
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TapDB starts from the appId, channel and version stored by initParams, or from the R.string
        // resources before initParams has run. The activity must be set or getString fails.
        if (getAppid() == null) {
            TapDB.init(activity, activity.getString(R.string.TapDB_AppId), activity.getString(R.string.TapDB_Channel), activity.getString(R.string.TapDB_Version));
        } else {
            TapDB.init(activity, getAppid(), getChannel(), getGameVersion());
        }
    }
    @Override
    public void onResume() {
        // Resume and stop are passed to TapDB with the same activity that was captured when the
        // instance was created.
        TapDB.onResume(getActivity());
    }
    @Override
    public void onStop() {
        TapDB.onStop(getActivity());
    }
    /**
     * The remaining hooks are required by the lifecycle interface but have no TapDB work to do.
     */
    @Override
    public void onRestart() {}
    @Override
    public void onStart() {}
    @Override
    public void onSaveInstanceState(Bundle outState) {}
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {}
    @Override
    public void onBackPressed() {}
    @Override
    public void onPause() {}
    @Override
    public void onDestroy() {}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {}
    @Override
    public void onNewIntent(Intent intent) {}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    //生命周期-------------
}
