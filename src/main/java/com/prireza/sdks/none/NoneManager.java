/*
 * Channel manager that answers the game itself, reporting channel flag 0. Init, login and logout
 * reply at once through XAMain.dybCallback, upload only logs, and exit finishes the stored
 * activity. It also acts as a statistics manager: its initParams always accepts, so initSDK always
 * initializes it, and upload reaches it from then on.
 */
package com.prireza.sdks.none;

import com.prireza.interf.XAGameInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.main.XAMain;
import com.prireza.util.XALog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无渠道：不接入渠道SDK，直接回应游戏
 */
public class NoneManager implements XAGameInterf, XAStatInterf {
    private static NoneManager nonemanager;
    private boolean _inited = false;

    /**
     * Created on the first call and reused afterwards, so every caller shares one _inited flag.
     */
    public static NoneManager sharedManager() {
        if (nonemanager == null) {
            nonemanager = new NoneManager();
        }
        return nonemanager;
    }

    private void callback(String callbackType, Integer code) {
        JSONObject obj = new JSONObject();
        try {
            // code is left out when null, so login sends {"callbackType":"login"} while init sends
            // {"code":1,"callbackType":"init"}.
            if (code != null) {
                obj.put("code", code);
            }
            obj.put("callbackType", callbackType);
            XAMain.dybCallback(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean initParams(JSONObject jsonObject) {
        return true;
    }

    @Override
    public void init(JSONObject jsonObject) {
        _inited = true;
        callback("init", 1);
    }

    @Override
    public boolean inited() {
        return _inited;
    }

    @Override
    public void upload(JSONObject jsonObject) {
        XALog.I("NoneManager upload: " + jsonObject);
    }

    @Override
    public void login(JSONObject jsonObject) {
        callback("login", null);
    }

    @Override
    public void logout() {
        callback("logout", null);
    }

    @Override
    public void exit() {
        // Depends on XAMain.onCreate having set activity.
        XAMain.activity.finish();
    }

    @Override
    public void upUserInfo(JSONObject jsonObject) {
    }

    @Override
    public int getChannelFlag() {
        return 0;
    }
}
