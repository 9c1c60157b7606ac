/*
 * Implements CoreUnionJSDK as a singleton that keeps session fields, registered callbacks and the
 * float widget. Login, exit, payment and real-name flows are AlertDialogs whose buttons start form
 * POSTs through post. Post always calls its Answer with a JSONObject, even on network or parse
 * failure, so each handler only checks ret == 1 and whether content is present. Success paths then
 * notify CPSTools and the game's callback. Payment, role reports and real-name submission send the
 * token and user id stored by initUserInfo.
 */
package com.norteria.jsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovex.sdk.cps.CPSTools;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.util.CrashHandler;
import com.norteria.jsdk.Model.CallbackListener;
import com.norteria.jsdk.Model.GameParams;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.IAPI.LogoutCallback;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.norteria.sdkpubliclib.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联运SDK：登录、支付、角色上报、实名与防沉迷提示，并在各节点调用 CPS 上报
 */
public class UnionJSDK implements CoreUnionJSDK {

    private static final String TAG = "UnionJSDK";
    //防沉迷提示 type 2、3、4
    private static final String[] ANTI_INDULGENCE_NOTICES = {
            "您今日的游戏时间（1.5小时）已用完，请注意休息。",
            "您今日的节假日游戏时间（3小时）已用完，请注意休息。",
            "每日22:00至次日8:00不为未成年人提供游戏服务，请注意休息。"};
    /**
     * Created lazily in getInstance.
     */
    private static UnionJSDK instance;

    /**
     * These three fields are written only by initUserInfo and are never cleared, even by
     * onBackGameEntranceBefore.
     */
    private String accessToken;
    private String userId;
    private String userName;
    /**
     * switchingAccount reuses this callback: first for its start notice, then for the login
     * result.
     */
    private IJcallBack startSwitchingAccountCallback;
    /**
     * Fallback for showTrigAntiIndulgence type 1 when it is called with a null callback.
     */
    private IJcallBack realNameCallback;
    private LogoutCallback logoutCallback;
    /**
     * The view currently added by onShowFloatWidget, or null; its context identifies the Activity
     * that owns it.
     */
    private View floatWidget;

    /**
     * Always receives a non-null object. A failure produces one holding only msg, so optInt("ret")
     * reads 0 and the handler takes its failure branch.
     */
    private interface Answer {
        void answer(JSONObject res);
    }

    /**
     * The lock ensures that concurrent first calls create only one instance.
     */
    public static synchronized UnionJSDK getInstance() {
        if (instance == null) {
            instance = new UnionJSDK();
        }
        return instance;
    }

    @Override
    public GameParams params(Context context) {
        // Reads meta-data again on every call and returns a new object each time.
        return new GameParams(Util.getMetaData(context, "J_GAME_ID"), Util.getMetaData(context, "J_GAME_SECRET"));
    }

    @Override
    public String TOKEN_URL() {
        return COMMON_URL.TOKEN;
    }

    @Override
    public String DEMO_NOTIFY() {
        return COMMON_URL.DEMO_NOTIFY;
    }

    @Override
    public void init(Activity activity, int i, boolean b, IJcallBack callBack) {
        // TextUtils.isEmpty treats a null and an empty id alike. The result is delivered at once
        // with no network request.
        if (TextUtils.isEmpty(params(activity).getGameId())) {
            callBack.onFinished(0, result("msg", "未配置游戏id J_GAME_ID"));
        } else {
            callBack.onFinished(909, new JSONObject());
        }
    }

    /**
     * action 355 登录，273 退出
     */
    @Override
    public void invokeAction(Activity activity, int action, Object extra, IJcallBack callBack) {
        // Any other action value does nothing, and the callback is never called.
        if (action == 355) {
            showLogin(activity, callBack);
        } else if (action == 273) {
            // Cancel only closes the dialog, so the caller hears nothing unless the player
            // confirms.
            new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onFinished(322, new JSONObject());
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * 登录框：951 成功，83 失败，24 取消
     */
    private void showLogin(final Activity activity, final IJcallBack callBack) {
        final EditText account = new EditText(activity);
        account.setHint("账号");
        // The dialog cannot be dismissed by back or an outside touch, so the player must choose
        // Login or Cancel.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("登录").setView(account)
                .setPositiveButton("登录", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFinished(24, new JSONObject());
                    }
                })
                .setCancelable(false)
                .show();
        // getButton works only after show(). Replacing the click listener here stops the default
        // auto-dismiss, so the dialog stays open when the account is empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() turns an input of only spaces into "", which shows the toast instead of
                // sending.
                String name = account.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissing first means a dialog can send at most one login request.
                dialog.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                params.put("j_game_id", params(activity).getGameId());
                params.put("account", name);
                post(COMMON_URL.LOGIN, params, new Answer() {
                    @Override
                    public void answer(JSONObject res) {
                        JSONObject content = res.optJSONObject("content");
                        // A network or parse error also lands here, with msg set to the
                        // synthesized error text, so flag 83 covers server rejection as well.
                        if (res.optInt("ret") != 1 || content == null) {
                            callBack.onFinished(83, result("msg", res.optString("msg")));
                            return;
                        }
                        String uid = content.optString("user_id");
                        String uname = content.optString("user_name");
                        // A new account is reported as a registration before the login event, so
                        // CPS sees register then login.
                        if (content.optBoolean("is_new")) {
                            CPSTools.getInstance().registerEvent(true, CPSType.RegisterType.ACCOUNT, uname, new UserParameter(uid, uname), "");
                        }
                        CPSTools.getInstance().loginEvent(uid, uname, CPSType.LoginState.ACCOUNT, null);
                        // content goes to the game unchanged; the user id and name are not stored
                        // here.
                        callBack.onFinished(951, content);
                    }
                });
            }
        });
    }

    @Override
    public void initUserInfo(String accessToken, String userId, String userName) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.userName = userName;
        Log.d(TAG, "initUserInfo: " + userId + " " + userName);
    }

    @Override
    public void getDeviceId(Activity activity, IJcallBack callBack) {
        // Replies at once with flag 1 and the persisted id from DeviceInfo.
        callBack.onFinished(1, result("device_id", DeviceInfo.getInstance(activity).getIMEI()));
    }

    @Override
    public void setStartSwitchingAccountCallback(IJcallBack callBack) {
        startSwitchingAccountCallback = callBack;
    }

    /**
     * 切换账号：先以 0 通知开始切换，再弹出登录框，登录结果也交给该回调
     */
    @Override
    public void switchingAccount(Activity activity) {
        // The callback first gets flag 0, then one of showLogin's login, fail or cancel codes.
        startSwitchingAccountCallback.onFinished(0, new JSONObject());
        showLogin(activity, startSwitchingAccountCallback);
    }

    @Override
    public void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    /**
     * 游戏返回入口（注销）：关闭悬浮窗并通知注销，进行中的支付不受影响
     */
    @Override
    public void onBackGameEntranceBefore() {
        // Closes the widget, tells CPS, then tells the game; logoutCallback is optional.
        onCloseFloatWidget();
        CPSTools.getInstance().logoutEvent();
        if (logoutCallback != null) {
            logoutCallback.logout();
        }
    }

    @Override
    public void onShowFloatWidget(Activity activity) {
        // A second call for the same Activity does nothing. A call for another Activity removes
        // the old view and adds a new one there.
        if (floatWidget != null && floatWidget.getContext() == activity) {
            return;
        }
        onCloseFloatWidget();
        TextView view = new TextView(activity);
        view.setText("账号");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xE6, 0x51, 0x00));
        view.setPadding(24, 16, 24, 16);
        // addContentView layers the view above the existing content, and FrameLayout gravity pins
        // it to the end edge, centred vertically.
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        floatWidget = view;
    }

    @Override
    public void onCloseFloatWidget() {
        // A view never attached, or already removed, only has its reference cleared.
        if (floatWidget != null && floatWidget.getParent() != null) {
            ((ViewGroup) floatWidget.getParent()).removeView(floatWidget);
        }
        floatWidget = null;
    }

    /**
     * 支付：989 成功，645 失败，867 取消
     */
    @Override
    public void onPay(Activity activity, final HashMap<String, Object> params, final IJcallBack callBack) {
        // Copying leaves the caller's map untouched. The session token is added only when the
        // caller gave none or mapped it to null.
        final HashMap<String, Object> order = new HashMap<>(params);
        if (order.get("access_token") == null) {
            order.put("access_token", accessToken);
        }
        // A missing product or product_id becomes the string "null" through String.valueOf.
        final PayParameter payParameter = new PayParameter(String.valueOf(params.get("product")), String.valueOf(params.get("product_id")));
        new AlertDialog.Builder(activity).setTitle("支付")
                .setMessage(payParameter.getProduct() + "\n金额：" + params.get("total_fee") + " 元")
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No order request is sent until the player confirms.
                        post(COMMON_URL.PAY_ORDER, order, new Answer() {
                            @Override
                            public void answer(JSONObject res) {
                                JSONObject content = res.optJSONObject("content");
                                if (res.optInt("ret") != 1 || content == null) {
                                    callBack.onFinished(645, result("msg", res.optString("msg")));
                                    return;
                                }
                                String orderSn = content.optString("order_sn");
                                // A missing or non-numeric amount reports a price of 0.
                                double price = content.optDouble("amount", 0);
                                // Every created order is reported as a payment attempt, but
                                // payResultEvent runs only when paid is true. For example,
                                // {"order_sn":"A1","amount":6,"paid":false} reports an attempt of
                                // A1 at 6.0 and then returns 645 with "订单 A1 未支付".
                                CPSTools.getInstance().payTrainEvent(orderSn, price, payParameter);
                                if (content.optBoolean("paid")) {
                                    CPSTools.getInstance().payResultEvent(orderSn, true, price, CPSType.PayType.UNION, payParameter);
                                    callBack.onFinished(989, result("order_sn", orderSn));
                                } else {
                                    callBack.onFinished(645, result("msg", "订单 " + orderSn + " 未支付"));
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFinished(867, new JSONObject());
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 角色事件上报：873 选服/注册，141 创角页，353 创角成功，634 进入游戏，214 升级
     */
    @Override
    public void logReport(Context context, int code, HashMap<String, String> roleInfo) {
        // The report is sent without a callback, and the CPS events below fire without waiting for
        // the server. roleInfo must be non-null.
        report(code, roleInfo, null);
        RoleParameter roleParameter = new RoleParameter(roleInfo.get("role_id"));
        if (code == 353) {
            CPSTools.getInstance().roleCreateEvent(userId, roleParameter);
        } else if (code == 214) {
            String level = roleInfo.get("level");
            // A missing or empty level is reported as 0. A non-numeric level makes
            // Integer.parseInt throw after the report has been sent.
            CPSTools.getInstance().roleUpgradeEvent(TextUtils.isEmpty(level) ? 0 : Integer.parseInt(level), userId, roleParameter);
        }
    }

    /**
     * 更新角色信息（上报码 0）：成功回调 1，失败回调 -1 与 msg
     */
    @Override
    public void updateRoleInfo(Activity activity, HashMap<String, String> roleInfo, IJcallBack callBack) {
        report(0, roleInfo, callBack);
    }

    private void report(int code, HashMap<String, String> roleInfo, final IJcallBack callBack) {
        // The entries are put after the copy, so code, user_id and access_token override any same
        // keys in roleInfo.
        HashMap<String, Object> params = new HashMap<String, Object>(roleInfo);
        params.put("code", code);
        params.put("user_id", userId);
        params.put("access_token", accessToken);
        post(COMMON_URL.ROLE_REPORT, params, new Answer() {
            @Override
            public void answer(JSONObject res) {
                if (callBack != null) {
                    // The whole response goes to the callback, including a synthesized error
                    // object.
                    callBack.onFinished(res.optInt("ret") == 1 ? 1 : -1, res);
                }
            }
        });
    }

    @Override
    public void isVIP(String userId, final CallbackListener<Boolean> listener) {
        // Queries the userId passed in, not the session. Any failure, a missing content or a
        // missing is_vip flag yields false.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        post(COMMON_URL.VIP, params, new Answer() {
            @Override
            public void answer(JSONObject res) {
                JSONObject content = res.optJSONObject("content");
                listener.callback(res.optInt("ret") == 1 && content != null && content.optBoolean("is_vip"));
            }
        });
    }

    @Override
    public void showVIPCustomerWindow(Activity activity) {
        // Static text only, with no network call.
        new AlertDialog.Builder(activity).setTitle("VIP专属客服")
                .setMessage("尊敬的VIP用户，专属客服为您提供一对一服务，工作时间 9:00-21:00。")
                .setPositiveButton("确定", null)
                .show();
    }

    @Override
    public void setRealNameCallbackListener(Activity activity, IJcallBack callBack) {
        // Stored only as the fallback for the real-name dialog.
        realNameCallback = callBack;
    }

    /**
     * 防沉迷界面：1 实名，2 游戏时间已用完，3 节假日游戏时间已用完，4 宵禁，0 不提示
     */
    @Override
    public void showTrigAntiIndulgence(Activity activity, int type, IJcallBack callBack) {
        if (type == 1) {
            // A callback passed here takes priority over the stored one. Types other than 1 to 4
            // show nothing.
            showRealName(activity, callBack != null ? callBack : realNameCallback);
        } else if (type >= 2 && type <= 4) {
            // The notice is picked by type - 2: type 2 gets the first, type 3 the second and type
            // 4 the third, so the array order must match. The dialog can only be closed with its
            // button.
            new AlertDialog.Builder(activity).setTitle("防沉迷提示")
                    .setMessage(ANTI_INDULGENCE_NOTICES[type - 2])
                    .setPositiveButton("我知道了", null)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * The dialog stays open until the server accepts, so a rejected attempt can be retried. Cancel
     * closes it with no callback.
     */
    private void showRealName(final Activity activity, final IJcallBack callBack) {
        final EditText name = new EditText(activity);
        name.setHint("真实姓名");
        final EditText idCard = new EditText(activity);
        idCard.setHint("身份证号");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(idCard);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("实名认证").setView(layout)
                .setPositiveButton("提交", null)
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
        // Same technique as the login dialog: replacing the listener after show() keeps the dialog
        // open on invalid input.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are not trimmed, so input of only spaces passes this check.
                if (TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(idCard.getText())) {
                    Toast.makeText(activity, "请填写姓名和身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("access_token", accessToken);
                params.put("real_name", name.getText().toString());
                params.put("id_card", idCard.getText().toString());
                post(COMMON_URL.REAL_NAME, params, new Answer() {
                    @Override
                    public void answer(JSONObject res) {
                        JSONObject content = res.optJSONObject("content");
                        if (res.optInt("ret") != 1 || content == null) {
                            // Shows the server's msg, or the synthesized network or data error
                            // text, and leaves the dialog open.
                            Toast.makeText(activity, res.optString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Closes only on success; with a null callback the dialog simply closes.
                        dialog.dismiss();
                        if (callBack != null) {
                            callBack.onFinished(1, content);
                        }
                    }
                });
            }
        });
    }

    /**
     * 异常捕获
     */
    public void initBuglyReport(Activity activity) {
        // CrashHandler's guard makes this harmless when JSDKApplication has already installed it.
        CrashHandler.getInstance().init(activity.getApplication());
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        CPSTools.getInstance().initAct(activity);
    }

    @Override
    public void onResume(Activity activity) {
        CPSTools.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        CPSTools.getInstance().onPause(activity);
    }

    /**
     * This and the hooks below have empty bodies, so forwarding them has no effect.
     */
    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    /**
     * 表单 POST 到平台，网络或数据错误时按 {"ret":0,"msg":…} 回调
     */
    private void post(String url, Map<String, Object> params, final Answer answer) {
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are passed as null. Others go through String.valueOf, for example an
            // Integer 0 becomes "0" and a Double 6.0 becomes "6.0".
            builder.addParams(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, url + " error: " + e.getMessage());
                // The error object has no ret, so every handler treats it as a failure.
                answer.answer(result("msg", "网络错误：" + e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject res;
                try {
                    res = new JSONObject(response);
                } catch (JSONException e) {
                    // Any body that is not a JSON object, including a JSON array, becomes
                    // {"msg":"数据错误"}.
                    res = result("msg", "数据错误");
                }
                answer.answer(res);
            }
        });
    }

    /**
     * Builds a one-key object for callbacks and synthesized errors; if put throws, an empty object
     * is returned.
     */
    private static JSONObject result(String key, Object value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
