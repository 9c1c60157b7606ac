/*
 * Reports an SDK outcome. Each caller defines the meaning of its flag codes.
 */
package com.norteria.jsdk.Model.IAPI;

import org.json.JSONObject;

/**
 * 联运SDK回调：flag 为状态码，jObject 为返回数据
 */
public interface IJcallBack {
    void onFinished(int flag, JSONObject jObject);
}
