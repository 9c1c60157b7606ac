/*
 * Connects a game client to the SDK held in unionJSDK. onCreate starts a splash activity for a
 * result, and only when that result arrives does onActivityResult set the layout, wire the buttons
 * and call init, whose success callback starts login. The login result carries an authorize code,
 * which accessUserInfo signs with MD5 and posts to the token URL. A successful reply fills the
 * static accessToken, uid and userName and passes them back to the SDK. Button taps route through
 * onClick to event reports, payment, float-widget and VIP calls, and each lifecycle callback is
 * forwarded to the SDK after the framework call.
 */
package com.norteria.jh.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norteria.jsdk.Activity.JSplashScreenActivity;
import com.norteria.jsdk.CoreUnionJSDK;
import com.norteria.jsdk.Model.CallbackListener;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.IAPI.LogoutCallback;
import com.norteria.jsdk.Model.JConstants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import site.leojay.tools.sdk.Auto;

public class MainActivity extends Activity implements View.OnClickListener {

    private final static String TAG = "悦玩";
    private Context mContext = this;
    private Activity mActivity;
    /**
     * Resolved by Auto.instance from the given class name and factory method name; every SDK call
     * in this class goes through this one field.
     */
    private final CoreUnionJSDK unionJSDK = Auto.instance(CoreUnionJSDK.class, "com.norteria.jsdk.UnionJSDK", "getInstance");
    /**
     * Static, so it outlives a single activity instance: it is set true once the splash result has
     * built the screen and cleared in onDestroy, and onCreate reads it to decide whether to start
     * the splash.
     */
    private static boolean isFront;
    /**
     * These are filled only by a successful token reply in accessUserInfo and are shared by every
     * instance of the activity.
     */
    private static String accessToken;
    private static String uid;
    //授权码
    private static String authorizeCode;

    private static String userName;

    private EditText etMoney;
    private Button j_btn_login, j_btn_sa, j_btn_pay, j_btn_show, j_btn_close, j_btn_enter_chose_server, j_btn_enter_create_role;
    private Button j_btn_create_role_success, j_btn_enter_game, j_btn_update_role_date, j_btn_isVIP, j_btn_show_customer;
    private Button j_btn_real, j_btn_night;
    /**
     * Created only by setRealNameCallback, which runs when login reports is_bind_ID_card as "0";
     * until then showTrigAntiIndulgence passes null here.
     */
    private IJcallBack realNameCallback;

    /**
     * Returns the current Unix time in whole seconds as a decimal string, e.g. 1700000000123 ms
     * becomes "1700000000". pay uses it as the order number and accessUserInfo uses it as the
     * signed time value.
     */
    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return "19970701";
        }
    }

    /**
     * Turns each byte into two lowercase hex digits, high nibble first, so the output is twice the
     * input length; e.g. byte -1 gives "ff" and 0x0A gives "0a".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        final char[] hexArray = "0123456789abcdef".toCharArray();

        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps the signed byte to 0..255, so the shift brings in no sign
            // bits and both indexes stay within 0..15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    /**
     * Registers the callback with the SDK against mActivity, so it must run after onActivityResult
     * has assigned mActivity.
     */
    private void setRealNameCallback() {

        realNameCallback = new IJcallBack() {
            @Override
            public void onFinished(int code, JSONObject jObject) {

                try {
                    jObject.getString(JConstants.KEY.IS_ADULT).equals("0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        unionJSDK.setRealNameCallbackListener(mActivity, realNameCallback);
    }


    /**
     * Passed to SDK action 273 from the back key; only flag 322 finishes the activity and then
     * kills the current process.
     */
    IJcallBack quitCallback = new IJcallBack() {

        @Override
        public void onFinished(int flag, JSONObject jObject) {
            if (flag == 322) {
                //游戏退出
                finish();
                // The pid is checked so that a zero value is never passed to killProcess.
                int pid = android.os.Process.myPid();
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
        }
    };

    /**
     * init's success branch registers this as the SDK's account-switch-start callback; it only
     * logs.
     */
    IJcallBack saStartCallBack = new IJcallBack() {
        @Override
        public void onFinished(int i, JSONObject jsonObject) {
            Log.i(TAG, "switch account start");
        }
    };

    /**
     * On flag 951 it shows the float widget and passes authorize_code to accessUserInfo; unlike
     * callback, it does not read is_bind_ID_card.
     */
    IJcallBack saCallBack = new IJcallBack() {

        @Override
        public void onFinished(int flag, JSONObject jObject) {
            if (flag == 951) {//登陆成功
                Log.i(TAG, "login success");
                unionJSDK.onShowFloatWidget(mActivity);
                try {
                    String code = jObject.getString("authorize_code");
                    accessUserInfo(code);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            } else if (flag == 83) {//登陆失败
                Log.i(TAG, "union sdk login fail");
            } else if (flag == 24) {//登陆取消
                Log.i(TAG, "union sdk login cancel");
            }

        }
    };

    /**
     * Asks the SDK whether userId is a VIP and toasts one of two messages, depending on the
     * Boolean handed to the listener.
     */
    private void isVip(String userId) {
        unionJSDK.isVIP(userId, new CallbackListener<Boolean>() {
            @Override
            public void callback(Boolean object) {
                String msg = object ? "当前用户为VIP用户" : "当前用户非VIP用户";
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showVIPCustomerWindow() {
        unionJSDK.showVIPCustomerWindow(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance created while isFront is still true finishes itself. Otherwise the splash
        // is started with request code 563, and onActivityResult waits for that code before it
        // builds any UI.
        if (isFront) {
            finish();
        }
        if (!isFront) {
            Intent intent = new Intent(this, JSplashScreenActivity.class);
            startActivityForResult(intent, 563);
        }
        // Reached in both branches, so the SDK's onCreate runs even after finish() was requested.
        unionJSDK.onCreate(this, savedInstanceState);
    }

    /**
     * Looks up each control by id and sets this activity as its click listener, so these ids must
     * match the cases in onClick; onActivityResult sets the layout just before calling this.
     */
    public void initView() {
        j_btn_login = findViewById(R.id.listMode);
        j_btn_pay = findViewById(R.id.ll_copy);
        j_btn_sa = findViewById(android.support.v4.R.id.media_actions);
        j_btn_show = findViewById(R.id.message);
        j_btn_close = findViewById(R.id.italic);
        j_btn_enter_chose_server = findViewById(com.xuegao.sanguogj.R.id.iv_splash);
        j_btn_enter_create_role = findViewById(R.id.left);
        j_btn_create_role_success = findViewById(R.id.item_touch_helper_previous_elevation);
        j_btn_enter_game = findViewById(R.id.line1);
        j_btn_update_role_date = findViewById(R.id.multiply);
        j_btn_isVIP = findViewById(R.id.line3);
        j_btn_show_customer = findViewById(R.id.middle);
        etMoney = findViewById(R.id.edit_query);
        j_btn_real = findViewById(R.id.ll_exit_image);
        j_btn_night = findViewById(R.id.list_item);
        j_btn_login.setOnClickListener(this);
        j_btn_pay.setOnClickListener(this);
        j_btn_sa.setOnClickListener(this);
        j_btn_show.setOnClickListener(this);
        j_btn_close.setOnClickListener(this);
        j_btn_enter_chose_server.setOnClickListener(this);
        j_btn_enter_create_role.setOnClickListener(this);
        j_btn_create_role_success.setOnClickListener(this);
        j_btn_enter_game.setOnClickListener(this);
        j_btn_update_role_date.setOnClickListener(this);
        j_btn_isVIP.setOnClickListener(this);
        j_btn_show_customer.setOnClickListener(this);
        j_btn_real.setOnClickListener(this);
        j_btn_night.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the view id; an id not listed falls to default and does nothing.
        switch (v.getId()) {
            case com.xuegao.sanguogj.R.id.iv_splash:
                onServerPage();
                break;
            case R.id.left:
                onRoleCreate();
                break;
            case R.id.item_touch_helper_previous_elevation:
                onRoleCreateSuccess();
                break;
            case R.id.line1:
                onEnterGame();
                break;
            case R.id.multiply:
                onRoleUpgrade();
                break;
            case R.id.line3:
                // uid is set only after a successful token exchange, so a tap before login passes
                // null.
                isVip(uid);
                break;
            case R.id.middle:
                showVIPCustomerWindow();
                break;
            case R.id.ll_exit_image:
                showTrigAntiIndulgence(1);//实名
                break;
            case R.id.list_item:
                showTrigAntiIndulgence(4);
                break;
            case R.id.listMode:
                login();
                break;
            case R.id.message:
                showFloatWidget();
                break;
            case R.id.ll_copy:
                pay();
                break;
            case R.id.italic:
                closeFloatWidget();
                break;
            case android.support.v4.R.id.media_actions:
                switchingAccount();
                break;
            default:
                break;
        }
    }

    /**
     * 显示防沉迷相关界面
     * type ==1 表示实名界面
     *
     * @param type 界面类型
     */
    private void showTrigAntiIndulgence(int type) {
        unionJSDK.showTrigAntiIndulgence(mActivity, type, realNameCallback);
    }

    /**
     * 服务器页面进入事件
     */
    private void onServerPage() {
        Log.d(TAG, "onServerPage: ");
        // Reports event 873 with an empty map, while the events after role creation send the fixed
        // map from getRoleInfo.
        HashMap<String, String> roleInfo = new HashMap<>();
        unionJSDK.logReport(this, 873, roleInfo);
    }

    /**
     * 创建角色页面进入
     */
    private void onRoleCreate() {
        HashMap<String, String> roleInfo = new HashMap<>();
        unionJSDK.logReport(this, 141, roleInfo);
        Log.d(TAG, "onRoleCreate: ");
    }

    /**
     * 创建角色成功
     */
    private void onRoleCreateSuccess() {
        // From here on, role events share the same getRoleInfo map and differ only in the event
        // number given to logReport.
        HashMap<String, String> roleInfo = getRoleInfo();
        unionJSDK.logReport(this, 353, roleInfo);
        Log.d(TAG, "onRoleCreateSuccess: " + roleInfo.toString());
    }

    /**
     * 进入游戏开始玩游戏
     */
    private void onEnterGame() {
        HashMap<String, String> roleInfo = getRoleInfo();
        unionJSDK.logReport(this, 634, roleInfo);
        Log.d(TAG, "onEnterGame: " + roleInfo.toString());
    }


    /**
     * 上传角色信息，仅供参考
     */
    private void onUpdateRoleInfo() {
        // Goes through updateRoleInfo rather than logReport, with its own keys (money where
        // getRoleInfo has balance) and a result callback.
        HashMap<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("server_id", "123456");
        paraMap.put("server_name", "测试服");
        paraMap.put("role_id", "111111");
        paraMap.put("role_name", "test_name");
        paraMap.put("level", "1");
        paraMap.put("guild", "公会");  //公会名称
        paraMap.put("money", "10");  //剩余货币数
        //服务器创建时间
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Yesterday's date: the current time minus 86,400,000 ms, formatted as year-month-day. The
        // product 1000*60*60*24 fits in an int and widens to long for the subtraction.
        paraMap.put("Server_created_at", dataFormat.format(System.currentTimeMillis() - 1000 * 60 * 60 * 24));

        unionJSDK.updateRoleInfo(this, paraMap, new IJcallBack() {
            @Override
            public void onFinished(int flag, JSONObject jObject) {
                // Flags 0 and 1 count as success; for any other flag, msg is read with optString,
                // which does not throw when the key is absent.
                if (flag != 0 && flag != 1) {
                    jObject.optString("msg");
                }
            }
        });
    }

    /**
     * 游戏角色升级
     */
    private void onRoleUpgrade() {
        HashMap<String, String> roleInfo = getRoleInfo();
        unionJSDK.logReport(this, 214, roleInfo);
        Log.d(TAG, "onRoleUpgrade: " + roleInfo.toString());
    }

    /**
     * 接入数据上传参数
     */
    private HashMap<String, String> getRoleInfo() {
        // Fixed sample values, all strings; each call builds a new map, so callers never share
        // one.
        HashMap<String, String> roleInfo = new HashMap<>();
        roleInfo.put("role_id", "1");
        roleInfo.put("role_name", "测试用户名");
        roleInfo.put("server_id", "21");
        roleInfo.put("server_name", "测试服务器名");
        roleInfo.put("Server_created_at", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() - 1000 * 60 * 60 * 24));
        roleInfo.put("level", "1");
        roleInfo.put("balance", "500");
        roleInfo.put("guild", "测试公会名");
        roleInfo.put("vip_level", "1");
        roleInfo.put("battle_power", "30");
        roleInfo.put("total_recharge", "100");
        return roleInfo;
    }

    public void init() {
        // Initializes the SDK with 183 and true. On flag 909 it registers the switch-start
        // callback and calls login, so login runs automatically once after the splash; any other
        // flag only logs.
        unionJSDK.init(this, 183, true, new IJcallBack() {

            @Override
            public void onFinished(int flag, JSONObject jObject) {
                if (909 == flag) {
                    unionJSDK.setStartSwitchingAccountCallback(saStartCallBack);
                    Log.i(TAG, "union sdk init ok");
                    login();
                } else {
                    Log.e(TAG, "union sdk init fail");
                }

            }
        });
    }

    public void login() {
        // Starts action 355 with callback as the login handler, then requests the device id on its
        // own and toasts the whole JSON reply.
        unionJSDK.invokeAction(this, 355, null, callback);
        //获取设备id回调方法接口
        unionJSDK.getDeviceId(this, new IJcallBack() {
            @Override
            public void onFinished(int flag, JSONObject jObject) {
                Toast.makeText(MainActivity.this, jObject.toString(), Toast.LENGTH_LONG).show();

            }
        });
    }

    public void switchingAccount() {
        unionJSDK.switchingAccount(this);
    }

    public void pay() {
        // Empty input stops here with a toast; any non-empty text, numeric or not, goes into
        // total_fee as typed.
        String money = etMoney.getText().toString();

        if (TextUtils.isEmpty(money)) {
            Toast.makeText(MainActivity.this, "请输入支付金额", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> paraMap = new HashMap<String, Object>();
        // The order number is the seconds timestamp, so two payments within one second get the
        // same cp_trade_no.
        paraMap.put("cp_trade_no", unixTimeString());
        paraMap.put("server_id", 1);
        paraMap.put("app_role_id", "role_id_test");
        paraMap.put("app_role_name", "吕布——>虞姬");
        paraMap.put("total_fee", money);
        paraMap.put("exchange_rate", 10);
        paraMap.put("body", "春节优惠包");
        paraMap.put("product_id", "product_id_test");
        paraMap.put("product", "test_月卡_2");
        //服务器端的通知地址，用来接收平台通知的信息
        paraMap.put("notify_url", unionJSDK.DEMO_NOTIFY());

        // The result comes back through payCallback, keyed by flag.
        unionJSDK.onPay(this, paraMap, payCallback);


        // Registered again on every payment, after onPay; the handler body is empty.
        unionJSDK.setLogoutCallback(new LogoutCallback() {

            @Override
            public void logout() {
            }
        });

        unionJSDK.onBackGameEntranceBefore(); //不传activity
    }

    /**
     * Builds the string to sign from authorize_code, j_game_id, j_game_secret and time, in that
     * fixed order joined by "&", hashes it with generateMD5String, and posts everything except the
     * secret. E.g. code abc, game 7, secret s and time 1700000000 give
     * "authorize_code=abc&j_game_id=7&j_game_secret=s&time=1700000000".
     */
    public void accessUserInfo(String authorizeCode) {

        String time = unixTimeString();
        String gameId = unionJSDK.params(this).getGameId();
        String waitForSign = "authorize_code=" + authorizeCode + "&j_game_id=" + gameId + "&j_game_secret=" + unionJSDK.params(this).getGameSecret() + "&time=" + time;
        String sign = generateMD5String(waitForSign);
        Log.d(TAG, "accessUserInfo: 二次验证 " + gameId + " " + sign);
        String url = unionJSDK.TOKEN_URL();
        // The posted time must equal the signed one, which is why it is read once into time and
        // reused here.
        OkHttpUtils.post().url(url).addParams("authorize_code", String.valueOf(authorizeCode)).addParams("j_game_id", gameId).addParams("time", time).addParams("sign", sign).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "onResponse: " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // 返回数据格式：json格式
                    JSONObject res = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + res.toString());
                    // A missing ret defaults to 0 and takes the failure branch; only ret 1 reads
                    // content.
                    int ret = res.optInt("ret", 0);
                    if (ret == 1) { // 成功
                        JSONObject content = res.getJSONObject("content");
                        // A missing key throws JSONException, which is caught below, so
                        // initUserInfo is skipped.
                        accessToken = content.getString("access_token");
                        uid = content.getString("user_id");
                        userName = content.getString("user_name");
                        unionJSDK.initUserInfo(accessToken, uid, userName);
                    } else {
                        // getString throws when msg is absent, so that case only prints a stack
                        // trace and shows no toast.
                        String msg = res.getString("msg");
                        Toast.makeText(MainActivity.this, "demo:" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void showFloatWidget() {
        unionJSDK.onShowFloatWidget(this);
    }

    /**
     * Only flags 989, 645 and 867 are logged; any other flag is ignored.
     */
    private IJcallBack payCallback = new IJcallBack() {

        @Override
        public void onFinished(int flag, JSONObject jObject) {
            if (flag == 989) {
                Log.i(TAG, "union sdk pay success");
            } else if (flag == 645) {
                Log.i(TAG, "union sdk pay fail");
            } else if (flag == 867) {
                Log.i(TAG, "union sdk pay cancel");
            }

        }
    };

    /**
     * The login handler passed to action 355 in login().
     */
    IJcallBack callback = new IJcallBack() {

        @Override
        public void onFinished(int flag, JSONObject jObject) {
            if (flag == 951) {//登陆成功
                Log.i(TAG, "login success" + jObject);
                unionJSDK.onShowFloatWidget(mActivity); //显示悬浮按钮
                try {
                    // Kept in the static authorizeCode. If is_bind_ID_card is missing, the
                    // exception skips both the real-name setup and accessUserInfo.
                    authorizeCode = jObject.getString("authorize_code");
                    //是否实名制 1表示实名。0表示未实名
                    String isBindIdCard = jObject.getString("is_bind_ID_card");
                    //判断是否未实名，未实名的话进入实名制
                    if (isBindIdCard.equals("0")) {
                        // Only an exact "0" registers the real-name callback; any other value
                        // skips it.
                        setRealNameCallback();
                    }
                    accessUserInfo(authorizeCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (flag == 83) {//登陆失败
                Log.i(TAG, "union sdk login fail");
            } else if (flag == 24) {//登陆取消
                Log.i(TAG, "union sdk login cancel");
            }

        }
    };

    public void closeFloatWidget() {
        unionJSDK.onCloseFloatWidget();
    }

    // MD5加密，32位

    public String generateMD5String(String content) {
        // If MD5 is unavailable the exception is printed and bytes stays zero-length, so no hex
        // digits are returned. Otherwise the 16-byte digest becomes 32 lowercase hex characters.
        MessageDigest digest = null;
        byte[] bytes = new byte[0];
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // UTF-8 is fixed, so non-ASCII input gives the same hash whatever the device's default
            // charset.
            digest.update(content.getBytes(StandardCharsets.UTF_8));
            bytes = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return bytesToHex(bytes);
    }

    @Override
    protected void onResume() {
        super.onResume();
        unionJSDK.onResume(this);
        Log.i(TAG, "onResume: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        unionJSDK.onStop(this);
        Log.i(TAG, "onStop: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        unionJSDK.onPause(this);
        Log.i(TAG, "onPause: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unionJSDK.onDestroy(this);
        Log.i(TAG, "onDestroy: ");
        // Cleared so that the next onCreate starts the splash again.
        isFront = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
        unionJSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        unionJSDK.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 563 is the splash started in onCreate. mActivity is assigned before init, so SDK
        // calls and callbacks that use it get this instance, and isFront is set last.
        if (requestCode == 563) {//启动图返回值
            setContentView(R.layout.iyw_activity_container);
            mContext = this;
            mActivity = this;
            initView();
            init();
            isFront = true;
        }
        // Every result, 563 included, is also forwarded to the SDK.
        unionJSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        unionJSDK.onNewIntent(this, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key press, ignoring auto-repeats, goes to SDK action 273 with
        // quitCallback and is consumed; other keys go to the framework.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            unionJSDK.invokeAction(mActivity, 273, null, quitCallback);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        unionJSDK.onConfigurationChanged(this, config);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        unionJSDK.onSaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        unionJSDK.onBackPressed(this);
    }


}
