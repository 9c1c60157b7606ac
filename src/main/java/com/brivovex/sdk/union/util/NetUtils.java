/*
 * Sends one CPS report as a form POST and reduces every outcome to a single string for the
 * callback. A network error, a body that is not JSON, ret other than 1, or a missing content
 * object all give "". Only success gives content's JSON text.
 */
package com.brivovex.sdk.union.util;

import android.util.Log;

import com.brivovex.sdk.union.SDKManager;
import com.norteria.core.SDKCommonCallback;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class NetUtils {
    private static final String TAG = "NetUtils";

    /**
     * CPS渠道上报，type：1-激活，2-注册，3-支付。成功时回调返回数据，失败时回调空串
     */
    public static void sdkReport(int channel, int type, String imei, String oaid, String userId, String price,
                                 String orderNumber, final SDKCommonCallback callback) {
        // jh_channel comes from SDKManager, so the CUSDK init context must already be set.
        // callback must be non-null, because both paths call it without a check.
        OkHttpUtils.post().url(COMMON_URL.SDK_REPORT)
                .addParams("sdk_channel", String.valueOf(channel))
                .addParams("type", String.valueOf(type))
                .addParams("jh_channel", SDKManager.getInstance().getChannelId())
                .addParams("imei", imei)
                .addParams("oaid", oaid)
                .addParams("user_id", userId)
                .addParams("price", price)
                .addParams("order_sn", orderNumber)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "sdkReport error: " + e.getMessage());
                        callback.result("");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject res = null;
                        try {
                            res = new JSONObject(response);
                        } catch (Exception e) {
                            Log.d(TAG, "sdkReport bad answer: " + response);
                        }
                        // For example, {"ret":1,"content":{"a":1}} yields "{"a":1}", while
                        // {"ret":0,"content":{"a":1}} or a body of "ok" yields "".
                        JSONObject content = res == null || res.optInt("ret") != 1 ? null : res.optJSONObject("content");
                        callback.result(content == null ? "" : content.toString());
                    }
                });
    }
}
