/*
 * Connects the host game framework's game, payment, statistics and lifecycle interfaces to the
 * UnionJSDK singleton, passing most Activity lifecycle events straight through with the stored
 * activity. One instance from sharedManager holds that activity, while static fields keep the game
 * id, user token, authorize code and pending payment parameters between calls. Login goes through
 * invokeAction with callback, whose success branch schedules anti-addiction reminders via
 * antiIndulge and then reports the authorize code to the game. Payment needs workParams to fill
 * payParams before work hands them to onPay. Results return to the game through XAMain.dybCallback
 * as JSON objects tagged with callbackType.
 */
package com.prireza.sdks.norteria;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.prireza.interf.XACallFuncInterf;
import com.prireza.interf.XAGameInterf;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.interf.XAWorkInterf;
import com.prireza.main.XAMain;
import com.prireza.util.XALog;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.IAPI.LogoutCallback;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.UnionJSDK;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NorteRiaManager implements XAGameInterf, XAWorkInterf, XAStatInterf, XALifeCycleInterf, XACallFuncInterf{

    private static final String TAG = "norteria";
    private static String gameId;
    /**
     * Created on the first sharedManager call and returned by every later call.
     */
    private static NorteRiaManager yuewanmanager;
    /**
     * Set only by upUserInfo and copied into payParams by workParams, so upUserInfo has to run
     * before workParams for the token to reach the payment.
     */
    private static String accessToken;
    private static String uid;
    private static String userName;
    private static String authorizeCode;
    /**
     * Filled by workParams and read by work; each workParams call overwrites the same keys, so the
     * most recent parameters are what onPay receives.
     */
    private static HashMap<String, Object> payParams = new HashMap<String, Object>();
    /**
     * Set to true by both init and initParams; only upload checks it, through the guard at its
     * start.
     */
    private boolean _inited = false;
    /**
     * Stays null until setRealNameCallback runs, which happens only on a login whose data has
     * is_bind_ID_card equal to "0"; showTrigAntiIndulgence passes whatever this holds.
     */
    private static IJcallBack  realNameCallback;
    /**
     * True between onCreate and onDestroy; being static, it outlives the instance's activity
     * reference.
     */
    private static boolean isFront = false;
    private Activity activity;

    private IJcallBack payCallback = new IJcallBack() {
        @Override
        public void onFinished(int i, JSONObject jsonObject) {
            // Only status 989 reaches the game, as a "work" callback with no other fields; 645 and
            // 867 are only logged and any other status is ignored.
            if (i == 989) {
                XALog.I(TAG,"union sdk pay success");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("callbackType","work");
                    XAMain.dybCallback("mSDK","OnGameSdkCallback",obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(i == 645){
                XALog.I(TAG,"union sdk pay fail");
            }else if(i == 867){
                XALog.I(TAG,"union sdk pay cancel");
            }
        }
    };

    public static NorteRiaManager sharedManager(){
        // The activity is bound only when the instance is created, so a later change to
        // XAMain.activity is seen only after setActivity is called.
        if(null == yuewanmanager){
            yuewanmanager = new NorteRiaManager();
            yuewanmanager.setActivity(XAMain.activity);
        }

        return yuewanmanager;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A second onCreate before onDestroy finishes the current activity, yet the SDK calls
        // below still run with it.
        if (isFront){
            activity.finish();
        }
        isFront = true;
        UnionJSDK.getInstance().onCreate(activity, savedInstanceState);

        //Bugly异常捕获
        UnionJSDK.getInstance().initBuglyReport(activity);

        //添加以下注销监听
        UnionJSDK.getInstance().setLogoutCallback(new LogoutCallback() {

            @Override
            public void logout() {
                // Forwards a logout to the game as a callback carrying only callbackType "logout".
                Log.i(TAG, "setLogoutCallback - logout: ");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("callbackType", "logout");
                    XAMain.dybCallback("mSDK", "OnGameSdkCallback", obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void lifeCycle(int lState) {

    }

    @Override
    public void onDestroy() {
        UnionJSDK.getInstance().onDestroy(activity);
        isFront = false;
    }

    @Override
    public void onPause() {
        UnionJSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume() {
        UnionJSDK.getInstance().onResume(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UnionJSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        UnionJSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onStop() {
        UnionJSDK.getInstance().onStop(activity);
    }

    @Override
    public void onRestart() {
        UnionJSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onStart() {
        UnionJSDK.getInstance().onStart(activity);
    }

    @Override
    public void onBackPressed() {
        UnionJSDK.getInstance().onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        UnionJSDK.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        UnionJSDK.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public boolean inited() {
        return _inited;
    }

    @Override
    public void init(JSONObject jsonObject) {
        // The flag is set before the SDK answers, so inited() is true even if initialization later
        // fails.
        _inited = true;
        UnionJSDK.getInstance().init(activity, 611, true,new IJcallBack() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                // Status 909 sends code 1 through the single-argument dybCallback; any other
                // status is only logged and the game gets no init callback.
                if (909 == i) {
                    XALog.I(TAG,"union sdk init ok");
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("code", 1);
                        obj.put("callbackType", "init");
                        XAMain.dybCallback(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    XALog.E(TAG,"union sdk init fail");
                }
            }
        });
        //设置切换账号回调
        UnionJSDK.getInstance().setStartSwitchingAccountCallback(callback);
    }

    @Override
    public boolean workParams(JSONObject jsonObject) {

        // getString throws when a key is missing; false is then returned, but keys already put in
        // this call stay in payParams alongside values from earlier calls.
        try {
            payParams.put("cp_trade_no",jsonObject.getString("order"));  //+cp订单号
            payParams.put("server_id",jsonObject.getString("serverId"));//游戏区服编号
            payParams.put("app_role_id",jsonObject.getString("roleId"));//+游戏角色ID
            payParams.put("app_role_name",jsonObject.getString("roleName"));    //角色名
            // Null if upUserInfo has not stored a token yet; HashMap keeps the null value.
            payParams.put("access_token",accessToken);  //授权TOKEN
            payParams.put("total_fee",jsonObject.getString("amount"));  //+金额
            payParams.put("exchange_rate",jsonObject.getString("rate"));//+支付串数兑换比率
            payParams.put("body",jsonObject.getString("payInfo"));  //商品信息-短描述
            payParams.put("product_id",jsonObject.getString("productId"));//+商品的编号
            payParams.put("product",jsonObject.getString("productName")); //商品信息-长描述
            payParams.put("notify_url",jsonObject.getString("notifyUrl"));   //支付结果异步通知地址
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void work() {
        // Sends whatever payParams holds at this moment; the outcome arrives in payCallback.
        UnionJSDK.getInstance().onPay(activity,payParams, payCallback);
    }

    @Override
    public void login(JSONObject jsonObject) {
        // Passes no parameters; the result is handled by callback, the same listener init
        // registers for account switching.
        UnionJSDK.getInstance().invokeAction(activity, 355  , null , callback);
    }

    private void setRealNameCallback(){
        realNameCallback = new IJcallBack() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                try {
                    // Any other value, or a missing key (which throws and is only printed), leaves
                    // the reminders untouched.
                    if (jsonObject.getString(JConstants.KEY.IS_ADULT).equals("0")){
                        //实名后仍为未成年用户，按已绑定身份证设置防沉迷提醒
                        antiIndulge("1",jsonObject.getString(JConstants.KEY.IS_ADULT));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The same instance is later handed to showTrigAntiIndulgence.
        UnionJSDK.getInstance().setRealNameCallbackListener(activity,realNameCallback);
    }

    public void antiIndulge(String isBindID, String isAdult) {
        // Only "0" counts as unbound; any other string takes the else branch, where only isAdult
        // "0" does anything, so adults get no reminder.
        if (isBindID.equals("0")){
            //未绑定身份证，1小时后提醒
            long nextTime = AlarmManager.INTERVAL_HOUR;//1小时
            long timeStart = System.currentTimeMillis()+nextTime;
            AlarmManager am=(AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            Intent serviceIntent = new Intent(activity, AlarmService.class);
            // 设置启动时type为1
            serviceIntent.putExtra("type", 1);
            // Request code 0 with FLAG_UPDATE_CURRENT gives every alarm in this method the same
            // PendingIntent, so scheduling again replaces the previous alarm and updates its type
            // extra.
            PendingIntent pi = PendingIntent.getService(activity, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From KitKat on, set may be deferred by the system, so setExact is used there to fire
            // at the computed time.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // 低于4.4
                am.set(AlarmManager.RTC_WAKEUP, timeStart, pi);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, timeStart, pi);
            }
        }else {
            if (isAdult.equals("0")){
                //获取本地时间
                Calendar calendar=Calendar.getInstance();
                //默认type为2
                int type = 2;
                //是否在宵禁时间内登录（在8:00~22:00不宵禁）
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // For example, at 14:00 on a normal day the alarm is 15:30 with type 2; at 21:00
                // the 22:30 target passes 22:00, so it fires at 22:00 with type 4; on a holiday at
                // 19:30 the 22:30 target is likewise moved to 22:00.
                if (hour>=8&&hour<22){
                    //宵禁开始时间（22:00 的毫秒数）
                    calendar.set(Calendar.HOUR_OF_DAY,22);
                    // The calendar now holds 22:00 today and serves as the cutoff compared against
                    // timeStart below.
                    calendar.set(Calendar.MINUTE,0);
                    calendar.set(Calendar.SECOND,0);

                    //1.5小时
                    long nextTime = 5400000;
                    //是否节假日
                    if (HolidayUtil.getInstance().todayIsHoliday()){
                        type = 3;
                        //3小时
                        nextTime = 10800000;
                    }
                    long timeStart = System.currentTimeMillis()+nextTime;
                    //比较回连时间是否在宵禁内
                    if (timeStart>=calendar.getTimeInMillis()){
                        //回连时间进入宵禁，则在22:00提醒
                        timeStart = calendar.getTimeInMillis();
                        // Type 4 marks a reminder moved to the 22:00 cutoff, replacing type 2 or
                        // 3.
                        type = 4;
                    }
                    AlarmManager am=(AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    Intent serviceIntent = new Intent(activity, AlarmService.class);
                    // 设置启动时的type
                    serviceIntent.putExtra("type", type);
                    PendingIntent pi = PendingIntent.getService(activity, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        // 低于4.4
                        am.set(AlarmManager.RTC_WAKEUP, timeStart, pi);
                    } else {
                        am.setExact(AlarmManager.RTC_WAKEUP, timeStart, pi);
                    }
                }else {
                    // Outside 8:00 to 22:00, for example at 23:00 or 07:00, no alarm is set and
                    // the SDK prompt is shown at once with type 4.
                    type = 4;
                    showTrigAntiIndulgence(type);
                }
            }
        }
    }

    public void showTrigAntiIndulgence(int type){
        // Type 0 is ignored; every other value goes to the SDK together with realNameCallback.
        if (type==0){
            return;
        }
        UnionJSDK.getInstance().showTrigAntiIndulgence(activity,type, realNameCallback);
    }

    IJcallBack callback = new IJcallBack() {

        @Override
        public void onFinished(int state, JSONObject data) {

            // Only status 951 acts; other states, including any from account switching, are
            // ignored here.
            if (951 == state) {
                XALog.I(TAG,"login success");

                try {
                    // Kept in its own try so a missing anti-addiction key does not stop the login
                    // report below.
                    antiIndulge(data.getString("is_bind_ID_card"),data.getString(JConstants.KEY.IS_ADULT));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // 授权码
                    authorizeCode = data.getString("authorize_code");
                    // optString returns an empty string for a missing key, so an absent
                    // is_bind_ID_card never registers the real-name listener.
                    if ("0".equals(data.optString("is_bind_ID_card"))){
                        setRealNameCallback();
                    }
                    //显示悬浮窗
                    UnionJSDK.getInstance().onShowFloatWidget(activity);

                    JSONObject obj = new JSONObject();
                    obj.put( "authorizeCode", authorizeCode);
                    obj.put( "callbackType", "login");
                    // gameId comes from initParams; if it is still null, put removes the key, so
                    // the game then gets no gameId field.
                    obj.put("gameId",gameId);

                    XAMain.dybCallback("mSDK", "OnGameSdkCallback", obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    IJcallBack quitCallback = new IJcallBack() {

        @Override
        public void onFinished(int state, JSONObject data) {
            // Only status 322 closes the float widget, finishes the activity and then kills this
            // app's own process; other states leave the game running.
            if (state == 322) {
                UnionJSDK.getInstance().onCloseFloatWidget();
                activity.finish();
                //用户点击退出游戏，结束进程
                int pid = Process.myPid();
                if(pid != 0){
                    Process.killProcess(pid);
                }
            }

        }
    };

    @Override
    public void logout() {
        // Only informs the SDK; this method sends nothing to the game itself.
        UnionJSDK.getInstance().onBackGameEntranceBefore();
    }

    @Override
    public void exit() {
        // The SDK's answer arrives in quitCallback, which decides whether the process ends.
        UnionJSDK.getInstance().invokeAction(activity, 273, null, quitCallback);
    }

    @Override
    public boolean initParams(JSONObject jsonObject) {
        try {
            // A missing key leaves gameId unchanged (null on the first call), yet the method still
            // marks the channel initialized and returns true.
            gameId = jsonObject.getString("Ywan_gameId_Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        _inited = true;
        return true;
    }

    @Override
    public void upload(JSONObject jsonObject) {
        // Upload needs init or initParams to have run first; otherwise it logs and reports
        // nothing.
        if (!_inited) {
            XALog.E("渠道未初始化!");
            return;
        }
        XALog.I("NorteRiaManager upload: " + jsonObject);
        HashMap<String, String> roleInfo = new HashMap<>();
        try {
            //如果有这个key,否则不会被上传
            if (isHasName("serverId", jsonObject)) {
                roleInfo.put("server_id", jsonObject.optString("serverId"));//区服Id
            }
            if (isHasName("serverName", jsonObject)) {
                roleInfo.put("server_name", jsonObject.optString("serverName"));//服务器名称
            }
            if (isHasName("roleId", jsonObject)) {
                roleInfo.put("role_id", jsonObject.optString("roleId"));//玩家角色ID
            }
            if (isHasName("roleName", jsonObject)) {
                roleInfo.put("role_name", jsonObject.optString("roleName"));//角色名称
            }
            if (isHasName("roleLevel", jsonObject)) {
                roleInfo.put("level", jsonObject.optString("roleLevel"));//等级
            }
            if (isHasName("roleVipLevel", jsonObject)) {
                roleInfo.put("vip_level", jsonObject.optString("roleVipLevel"));//vip等级
            }
            if (isHasName("remainder", jsonObject)) {
                roleInfo.put("balance", jsonObject.optString("remainder"));//余额
            }
            if (isHasName("battle_power", jsonObject)) {
                roleInfo.put("battle_power", jsonObject.optString("battle_power"));//战力
            }
            if (isHasName("total_recharge", jsonObject)) {
                roleInfo.put("total_recharge", jsonObject.optString("total_recharge"));//累计充值
            }
            // Always sent as an empty string, whatever the input holds.
            roleInfo.put("guild", "");//公会名称
            // A missing eventType throws and nothing is reported; an unknown event type also
            // reports nothing.
            String eventType = jsonObject.getString("eventType");
            if(eventType.equals("complete_registration")){
                // Registration is reported with an empty map, so the collected role fields are not
                // sent for this event.
                UnionJSDK.getInstance().logReport(activity, 873, new HashMap<String, String>());
            }
            else if (eventType.equals("role_create_page")) {
                UnionJSDK.getInstance().logReport(activity, 141, roleInfo);
            }
            else if (eventType.equals("create_role")) {
                UnionJSDK.getInstance().logReport(activity, 353, roleInfo);
            }
            else if(eventType.equals("role_login_success")) {
                UnionJSDK.getInstance().logReport(activity, 634, roleInfo);
            }else if (eventType.equals("setLevel")){
                UnionJSDK.getInstance().logReport(activity, 214, roleInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns exactly what jsonObject.has returns for the key.
     */
    public boolean isHasName(String jsonName, JSONObject jsonObject) {
        if (jsonObject.has(jsonName)) {
            return true;
        }
        return false;
    }

    @Override
    public int getChannelFlag() {
        // Returns 0 for every call.
        return 0;
    }

    @Override
    public void upUserInfo(JSONObject jsonObject) {
        try {
            // All three keys are required; if a later key is missing, fields already assigned keep
            // their new values but initUserInfo is not called.
            accessToken = jsonObject.getString("token");
            uid = jsonObject.getString("userID");
            userName = jsonObject.getString("userName");
            UnionJSDK.getInstance().initUserInfo(accessToken,uid,userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String callFunc(JSONObject jsonObject) {
        // Returns null for any input.
        return null;
    }

}
