/*
 * Gives CPS implementations logging defaults for channel setup and role events, and empty resume
 * and pause hooks. The remaining interface methods are left to subclasses.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.util.Log;

/**
 * CPS 实现的基类：各节点默认只记录日志，子类按需复写
 */
public abstract class AbstractCPSImpl implements CPSSDKInterface {
    private static final String TAG = "CPS";

    @Override
    public void applicationInitParams(CPSBean params) {
        // params must be non-null, since its channel id is read for the log line.
        Log.d(TAG, "applicationInitParams: " + params.getChannelId());
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void roleCreateEvent(String userId, RoleParameter roleParameter) {
        Log.d(TAG, "roleCreateEvent: " + userId);
    }

    @Override
    public void roleUpgradeEvent(int level, String userId, RoleParameter roleParameter) {
        Log.d(TAG, "roleUpgradeEvent: " + userId + " " + level);
    }
}
