/*
 * Connects the host SDK's CPS lifecycle and event callbacks to the ByteDance AppLog game reporting
 * library and to a separate log endpoint. initAct first sends a channel report through NetUtils,
 * and only a non-empty reply starts AppLog and sets isCanReport. Every later AppLog or
 * GameReportHelper call checks that flag. Each event (activation, login, register, payment, role
 * creation, role upgrade) also builds a small JSON payload and passes it with a numeric type code
 * to updateTTLog, which posts it whatever isCanReport holds. imei, oaid, user_id and jh_channel
 * are shared fields read by later reports, so login or register must run before reports can carry
 * a real user id.
 */
package com.norteria.toutiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.norteria.core.SDKCommonCallback;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.AbstractCPSImpl;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.norteria.sdkpubliclib.utils.CPSUtil;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.util.CrashHandler;
import com.brivovex.sdk.union.util.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import site.leojay.tools.sdk.SDKAnnotation;

@SDKAnnotation(sdkName = "CPSTools", interClasses = {CPSSDKInterface.class}, interInstanceMethodNames = {"getInstance",}, packageName = "com.brivovex.sdk.cps")
public class TouTiaoSDKImpl extends AbstractCPSImpl {

    private static final String TAG = "头条";
    // Kept as the text "null" rather than null so report parameters always have a value;
    // initOaid's callback overwrites it, and so does every updateTTLog call.
    private String imei = "null";  //设备号
    private String oaid = "null";  //匿名设备号

    // "debug" is the unset marker: updateTTLog treats "debug" or an empty value as missing and
    // fetches the channel from SDKManager.
    private String jh_channel = "debug";
    private String user_id = "null";  //用户id
    // Fixed payment channel and currency passed to every purchase event.
    private String payment_channel = "1";
    private String currency = "RMB";
    private String tt_id;
    private String tt_name;
    // Channel code sent as the first argument of every NetUtils.sdkReport call.
    private int sdkChannel = 5;
    // Set true only inside initAct's report callback after a non-empty reply. Until then AppLog
    // and GameReportHelper calls are skipped, but updateTTLog posts still go out.
    private boolean isCanReport = false;

    /**
     * 第一时间获取渠道号
     *
     * @param params
     */
    @Override
    public void applicationInitParams(CPSBean params) {
        // Records the channel id early so it is available before initAct runs.
        super.applicationInitParams(params);
        jh_channel = params.getChannelId();
        Log.d(TAG, "tt_channel_id :" + jh_channel);
    }

    /**
     * 初始化imei oaid
     *
     * @param contextInit
     * @param listener
     */
    @Override
    public void initOaid(Context contextInit, CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack> listener) {
        // Hands the listener a callback that stores the device ids; they stay "null" until the
        // listener invokes it.
        listener.oaid(new CPSSDKInterface.DeviceIdCallBack() {
            @Override
            public void oaid(String _imei, boolean _isSupport, String _oaid, String _vaid) {
                imei = _imei;
                oaid = _oaid;
                Log.d(TAG, "imei & oaid :\n" + _imei + "\n" + oaid);
            }
        });
    }


    @Override
    public void init(Application context) {

    }

    /**
     * Activity onCreate()生命周期中调用
     *
     * @param activity
     */
    @Override
    public void initAct(final Activity activity) {
        // tt_id is the app id that InitConfig needs, and tt_name only goes into the activation
        // payload; both come from manifest metadata.
        tt_id = Util.getMetaData(activity, "TT_ID");
        tt_name = Util.getMetaData(activity, "TT_NAME");
        Log.d(TAG, "当前头条SDK版本：" + "5.5.1");
        //发送一次渠道包信息供后台即刻获取
        NetUtils.sdkReport(sdkChannel, 1, imei, oaid, null, null, null, new SDKCommonCallback() {
            @Override
            public void result(String data) {
                // An empty reply leaves AppLog uninitialised and isCanReport false for the rest of
                // the session.
                if (!TextUtils.isEmpty(data)) {
                    isCanReport = true;
                    // Uses whatever jh_channel holds when the callback runs, which may already be
                    // the SDKManager value assigned below.
                    InitConfig config = new InitConfig(tt_id, jh_channel);
                    Log.d(TAG, "Info" + tt_id + "\n" + tt_name + " \njh_channel" + jh_channel);
                    config.setUriConfig(0);
                    config.setEnablePlay(true);
                    config.setAutoStart(true);
                    //开启游戏日志
                    AppLog.init(activity, config);
                }
            }
        });

        if (imei == null) imei = "null";
        // Replaces the channel from applicationInitParams with SDKManager's value.
        jh_channel = SDKManager.getInstance().getChannelId();
        //初始化完成上报active
        JSONObject orderInfo = new JSONObject();
        // The payload carries the TT app id and name and goes out with type code 6, which
        // updateTTLog's table lists as activation.
        try {
            orderInfo.put("tt_app_id", tt_id);
            orderInfo.put("tt_app_name", tt_name);
            orderInfo.put("type", "init");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //调用日志上报
        updateTTLog("6", orderInfo);
        Log.d(TAG, "TTUpdate Type: active");
    }

    /**
     * Activity onResume()生命周期中调用
     *
     * @param context
     */
    @Override
    public void onResume(Activity context) {
        super.onResume(context);
        // The AppLog lifecycle hooks run only once initAct has initialised AppLog.
        if (isCanReport) AppLog.onResume(context);
    }

    /**
     * Activity onPause()生命周期中调用
     *
     * @param context
     */
    @Override
    public void onPause(Activity context) {
        super.onPause(context);
        if (isCanReport) AppLog.onPause(context);
    }

    /**
     * 用户登录成功调用此方法
     *
     * @param userId
     * @param username
     * @param type
     * @param data     nullable
     */
    @Override
    public void loginEvent(String userId, String username, CPSType.LoginState type, @Nullable LoginParameter data) {
        // Stored even when reporting is off, because updateTTLog and the NetUtils reports read
        // user_id.
        this.user_id = userId;
        if (isCanReport) {
            AppLog.setUserUniqueID(this.user_id);
            Log.d(TAG, "tt_userId：" + user_id);
        }
        //调用日志上报
        JSONObject orderInfo = new JSONObject();
        try {
            orderInfo.put("type", "login");
            orderInfo.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Type code 1 is login; the payload has no yw_order_sn, so order_sn is sent as "null".
        updateTTLog("1",orderInfo);
        Log.d(TAG, "TTUpdate Type: login");
    }

    /**
     * 登出的时候调用此方法，防止account交叉错乱
     */
    @Override
    public void logoutEvent() {
        // Clears AppLog's user id. The user_id field keeps its last value, so later updateTTLog
        // posts still carry it.
        AppLog.setUserUniqueID(null);
    }

    /**
     * 创建角色时主动调用CPS方法
     *
     * @param userId
     * @param roleParameter
     */
    @Override
    public void roleCreateEvent(String userId, RoleParameter roleParameter) {
        super.roleCreateEvent(userId, roleParameter);
        // The role id goes both to GameReportHelper, when enabled, and into the type 4 log
        // payload.
        String roleId = roleParameter.getRoleid();
        //玩家创角，上报创角事件
        if (isCanReport)
            GameReportHelper.onEventCreateGameRole(roleId);
        //调用日志上报
        JSONObject orderInfo = new JSONObject();
        try {
            orderInfo.put("user_id", userId);
            orderInfo.put("roleId", roleId);
            orderInfo.put("type", "roleCreate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateTTLog("4", orderInfo);
        Log.d(TAG, "角色创建上报：" + roleId);
    }

    /**
     * 角色升级时主动调用CPS方法
     *
     * @param userId
     * @param roleParameter
     */
    @Override
    public void roleUpgradeEvent(int i, String userId, RoleParameter roleParameter) {
        super.roleUpgradeEvent(i, userId, roleParameter);

        // The level reported is the i argument, not a value taken from roleParameter.
        if (isCanReport)
            //玩家打怪升级，调用升级事件
            GameReportHelper.onEventUpdateLevel(i);
        //调用日志上报
        JSONObject orderInfo = new JSONObject();
        try {
            orderInfo.put("user_id", userId);
            orderInfo.put("roleId", roleParameter.getRoleid());
            orderInfo.put("roleLevel", i);
            orderInfo.put("type", "roleUpgrade");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateTTLog("5", orderInfo);
        Log.d(TAG, "角色等级上报：" + i);

    }

    /**
     * 复写注册成功方法
     *
     * @param isNewUser
     * @param type
     * @param username
     * @param userParameter
     * @param extra
     */
    @Override
    public void registerEvent(boolean isNewUser, @NonNull CPSType.RegisterType type, @Nullable String username, UserParameter userParameter, String extra) {
        // Sets the shared user id before the report, so this and every later report carry the new
        // user.
        user_id = userParameter.getUserId();
        // Report kind 2 carries the user id; the register event fires only after a non-empty reply
        // and only once AppLog is enabled.
        NetUtils.sdkReport(sdkChannel, 2, imei, oaid, user_id, null, null, new SDKCommonCallback() {
            @Override
            public void result(String data) {
                if (isCanReport && !TextUtils.isEmpty(data)) {
                    //玩家注册成功，调用注册事件
                    GameReportHelper.onEventRegister("account", true);
                }
            }
        });
        //调用日志上报
        JSONObject orderInfo = new JSONObject();
        if (userParameter != null) {
            try {
                orderInfo.put("user_id", user_id);
                orderInfo.put("user_name", userParameter.getUserName());
                orderInfo.put("type", "register");
            } catch (JSONException e) {
                Log.d(TAG, "registerEvent: " + e.toString());
                e.printStackTrace();
            }
        }
        updateTTLog("2", orderInfo);
        Log.d(TAG, "头条注册上报");
    }

    /**
     * 下单成功时调用，按支付成功上报
     *
     * @param orderNumber
     * @param trainPrice
     * @param data        nullable
     */
    @Override
    public void payTrainEvent(String orderNumber, double trainPrice, @Nullable PayParameter data) {
        Log.e(TAG, "yw_order_sn: " + orderNumber +
                "_amount:" + trainPrice +
                "_payParameter: " + data);

        // Every placed order goes through the payment path as a success with no pay type, so
        // placing an order counts as paying.
        payResultEvent(orderNumber, true, trainPrice, null, data);
    }

    /**
     * 订单支付成功调用的方法
     *
     * @param orderNumber
     * @param success
     * @param trainPrice
     * @param payType
     * @param payParameter nullable
     */
    @Override
    public void payResultEvent(String orderNumber, boolean success, double trainPrice, CPSType.PayType payType, @Nullable PayParameter payParameter) {
        Log.d(TAG, "payResultEvent: " + payParameter);
        // Product name and id are null when no PayParameter is given; both are passed to the
        // purchase event.
        String product = payParameter == null ? null : payParameter.getProduct();
        String productId = payParameter == null ? null : payParameter.getProduct_id();
        // Report kind 3 sends the amount as a decimal string together with the order number.
        NetUtils.sdkReport(sdkChannel, 3, imei, oaid, user_id, String.valueOf(trainPrice), orderNumber, new SDKCommonCallback() {
            @Override
            public void result(String data) {
                if (isCanReport && !TextUtils.isEmpty(data)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        // optInt gives 0 when price is missing or not a number, and 0 selects the
                        // order-amount branch below.
                        int serverPrice = obj.optInt("price");
                        //服务端未返回金额时按订单金额上报应用内付费事件
                        if (serverPrice == 0) {
                            // The int cast drops the fraction, so 6.9 is reported as 6. product
                            // fills both of the first two arguments.
                            GameReportHelper.onEventPurchase(product,
                                    product, productId, 1,
                                    payment_channel, currency, true, (int) trainPrice);
                        } else {
                            GameReportHelper.onEventPurchase(product,
                                    product, productId, 1,
                                    payment_channel, currency, true, serverPrice);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //调用日志上报
        JSONObject orderInfo = new JSONObject();
        try {
            // yw_order_sn is the key updateTTLog reads to fill order_sn.
            orderInfo.put("yw_order_sn", orderNumber);
            orderInfo.put("payAmount", trainPrice);
            orderInfo.put("type", "paySucc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateTTLog("3", orderInfo);
        Log.d(TAG, "头条支付上报");
    }

    /**
     * CPSTools日志上报
     * type	    日志类型：1-登录，2-注册，3-支付成功，4-创角，5-角色升级，6-激活成功
     * order_sn	 订单号（若有，则必带）
     * data	 推送数据，JsonObject对象
     * imei	 设备号
     * user_id	 游戏内部id
     */
    private void updateTTLog(String type, JSONObject data) {
        // Posts one record to COMMON_URL.AD_URL as form fields. Any failure is caught and logged,
        // so callers never see an exception.
        try {
            // content and order_sn stay the text "null" when no payload is given.
            String content = "null";
            int channelType = 2;  //固定值
            String order_sn = "null";
            if (data != null) {
                Log.d("NorteRia - ", "TTUpdateData >>>> updateLog() type :" + type + " orderInfo" + data.toString());
                content = data.toString();
                // optString returns an empty string for a missing key, as in the login payload,
                // and the next line turns that into "null".
                order_sn = data.optString("yw_order_sn");
                Log.d("NorteRia - ", "TTUpdateData >>>> updateLog()  yw_order_sn :" + order_sn);
                if (TextUtils.isEmpty(order_sn)) order_sn = "null";
            }

            String data_content = "";

            try {
                // Merges the app and device JSON from CPSUtil with the event payload under the key
                // "data", stored as a string rather than a nested object. If this step throws,
                // data_content is left empty or holds the device JSON without "data".
                data_content = CPSUtil.toContent(CrashHandler.getInstance().getApplication(), null);
                JSONObject jsonObj = new JSONObject(data_content);
                jsonObj.put("data", content);
                data_content = jsonObj.toString();
                Log.d("NorteRia - ", "TTUpdateData >>>> updateLog()  content :" + data_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Replaces a missing or default channel only when a report is actually sent.
            if (TextUtils.isEmpty(jh_channel) || jh_channel.equals("debug")) {
                jh_channel = SDKManager.getInstance().getChannelId();
            }
            Log.d(TAG, "updateTTLog jh_channel: " + jh_channel);

            // The timestamp is in seconds, and the signature is the MD5 of a fixed prefix followed
            // by that same time string, so time and sign are sent as a matching pair.
            String time = String.valueOf(System.currentTimeMillis() / 1000L);
            String sign = Cryptography.md5("YOUR_SIGN_SALT" + time);

            // Device ids are read again from DeviceInfo on every call, replacing the initOaid
            // values for this report and all later ones.
            imei = DeviceInfo.getInstance(CUSDK.getInstance().getInitContext()).getIMEI();
            oaid = DeviceInfo.getInstance(CUSDK.getInstance().getInitContext()).getOAID();

            OkHttpUtils.post()
                    .url(COMMON_URL.AD_URL)
                    .addParams("time", time)                            //时间戳
                    .addParams("jh_channel", jh_channel)                  // 渠道唯一标识 jh_channel
                    .addParams("channel_type", String.valueOf(channelType))                // 渠道类型
                    .addParams("user_id", user_id)                                  //用户id
                    .addParams("type", type)
                    .addParams("imei", imei)
                    .addParams("order_sn", order_sn)
                    .addParams("content", data_content)
                    .addParams("oaid", oaid)
                    .addParams("sign", sign)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network errors are only logged; nothing retries the post.
                            Log.d(TAG, "头条日志上报-接口返回错误: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                Log.d("NorteRia - ", "头条日志上报-接口返回：" + response);
                                JSONObject obj = new JSONObject(response);
                                // optInt gives 0 for a missing code; both branches only log msg,
                                // so the result does not affect anything else.
                                int code = obj.optInt("code");
                                if (code == 200)
                                    Log.d(TAG, "头条日志上报-接口返回 msg: " + obj.optString("msg"));
                                else
                                    Log.d(TAG, "头条日志上报-接口返回 msg:" + obj.optString("msg"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d(TAG, "头条日志上报-接口返回异常: " + e.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "日志上报异常:" + e.getMessage());
            e.printStackTrace();
        }
    }


}
