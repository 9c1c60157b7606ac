package com.prireza.main;

import static com.norteria.jh.demo.AppRun.await;
import static com.norteria.jh.demo.AppRun.click;
import static com.norteria.jh.demo.AppRun.dialog;
import static com.norteria.jh.demo.AppRun.fill;
import static com.norteria.jh.demo.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norteria.jh.demo.AppRun;
import com.norteria.jsdk.UnionJSDK;
import com.norteria.platform.PlatformServer;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.prireza.sdks.norteria.AlarmService;
import com.prireza.sdks.norteria.HolidayUtil;
import com.prireza.sdks.norteria.NorteRiaManager;
import com.prireza.sdks.tapdb.TapDBManager;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The game bridge as the engine calls it: a plain Activity stands for the game's. */
@RunWith(RobolectricTestRunner.class)
public class XAMainTest {
    /**
     * TapDBUWD is filled in per call: the upload test shows that 1 lets an onChargeSuccess event
     * reach TapDB and 0 keeps it away.
     */
    private static final String CONFIG = "{\"Ywan_gameId_Android\":\"1001\",\"TapDBAppId\":\"tapdb_demo_appid\",\"TapDBUWD\":%d}";
    private static int accounts;
    private PlatformServer platform;
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void start() throws Exception {
        platform = AppRun.platform();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        NorteRiaManager.sharedManager().setActivity(activity);
        TapDBManager.sharedManager().setActivity(activity);
        XAMain.onCreate(activity, null);
    }

    @After
    public void end() {
        // paid sits on the server object and nothing else resets it, so it is cleared here for the
        // next test's billing.
        platform.setPaid(false);
        UnionJSDK.getInstance().onCloseFloatWidget();
        XAMain.onDestroy();
        controller.destroy();
    }

    /**
     * Messages in log order; the UnityPlayer stub writes each as gameObject.method, a space, then
     * the JSON.
     */
    private static List<String> engine() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) messages.add(item.msg);
        return messages;
    }

    /** Logs a new account in through the bridge; answers what reached the engine. */
    private JSONObject login() throws Exception {
        // Re-sends the config with TapDBUWD 1, so a test that needs 0 must call initSDK again
        // after login().
        XAMain.initSDK(String.format(CONFIG, 1));
        XAMain.login("{}");
        fill(dialog(), "gamer" + (++accounts));
        // The answer can arrive after fill returns, so the test polls for it instead of reading at
        // once.
        await(() -> engine().stream().anyMatch(m -> m.contains("\"callbackType\":\"login\"")));
        String message = engine().stream().filter(m -> m.contains("\"login\"")).findFirst().get();
        // Cuts off the prefix at the first brace, so "mSDK.OnGameSdkCallback {…}" yields the JSON
        // holding gameId and authorizeCode.
        return new JSONObject(message.substring(message.indexOf('{')));
    }

    /**
     * Robolectric's record of the alarm due next; null when none is scheduled.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void onCreateStartsTapDbFromTheConfigElseTheStringResources() {
        // This is the onCreate run by start(), before this test has passed any config.
        assertTrue(logged("TapDB", "init tapdb_demo_appid android 1.0"));
        XAMain.initSDK("{\"Ywan_gameId_Android\":\"1001\",\"TapDBAppId\":\"tapdb_other\",\"TapDBChannel\":\"taptap\",\"TapDBVersion\":\"2.0\"}");
        XAMain.onCreate(activity, null);
        assertTrue(logged("TapDB", "init tapdb_other taptap 2.0"));
    }

    @Test
    public void lifecycleReachesTheManagers() throws Exception {
        // Awaited because AppLog's init may be logged only after onCreate returns.
        await(() -> logged("AppLog", "init "));
        XAMain.onResume();
        XAMain.onPause();
        assertTrue(logged("TapDB", "onResume"));
        // The AppLog stub logs the simple class name, which is Activity for the plain Activity
        // used here.
        assertTrue(logged("AppLog", "onPause Activity"));
    }

    @Test
    public void initSdkAnswersTheEngine() {
        XAMain.initSDK(String.format(CONFIG, 0));
        // Matched whole, prefix included.
        assertTrue(engine().contains("mSDK.OnGameSdkCallback {\"code\":1,\"callbackType\":\"init\"}"));
    }

    @Test
    public void loginReachesTheEngineAndSetsTheRealNameReminder() throws Exception {
        long before = System.currentTimeMillis();
        JSONObject answer = login();
        assertEquals("1001", answer.getString("gameId"));
        assertFalse(answer.getString("authorizeCode").isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(activity);
        // The reminder must be due one hour (3600000 ms) after some moment during login(): no
        // earlier than before plus an hour and no later than now plus an hour.
        assertTrue(alarm.getTriggerAtMs() >= before + 3600000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(1, intent.getIntExtra("type", 0));
        // Runs the service with the alarm's intent, as the alarm would, using flags 0 and start id
        // 1.
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        assertEquals("实名认证", shadowOf(dialog()).getTitle());
    }

    /** Puts the default time zone where the local hour now is the given one. */
    private static void hourNow(int hour) {
        // Offset in whole hours, kept in -12..11 so it is always a valid zone: for hour 10 at UTC
        // hour 3, (10-3+12) mod 24 = 19, less 12 gives +7; for hour 23 at UTC hour 2, (23-2+12)
        // mod 24 = 9, less 12 gives -3, and 2-3 wraps to 23 the day before.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // The default zone is JVM-wide and Calendar.getInstance reads it, so callers must restore
        // it.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    @Test
    public void antiIndulgeForABoundMinorFollowsTheHour() {
        // Saved so finally restores it even when an assertion fails; later tests would otherwise
        // run in the shifted zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            hourNow(10);
            long now = System.currentTimeMillis();
            NorteRiaManager.sharedManager().antiIndulge("1", "0");
            // Asked of HolidayUtil at run time, since the expected alarm differs on a holiday.
            boolean holiday = HolidayUtil.getInstance().todayIsHoliday();
            ShadowAlarmManager.ScheduledAlarm alarm = alarm(activity);
            assertEquals(holiday ? 3 : 2, shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0));
            // At hour 10 this expects type 3 three hours (10800000 ms) ahead on a holiday,
            // otherwise type 2 ninety minutes (5400000 ms) ahead, within one second.
            assertEquals(now + (holiday ? 10800000 : 5400000), alarm.getTriggerAtMs(), 1000);

            hourNow(21);
            NorteRiaManager.sharedManager().antiIndulge("1", "0");
            alarm = alarm(activity);
            Calendar curfew = Calendar.getInstance();
            curfew.setTimeInMillis(alarm.getTriggerAtMs());
            // Read back in the shifted default zone: the alarm set at hour 21 must fall at hour
            // 22.
            assertEquals(22, curfew.get(Calendar.HOUR_OF_DAY));
            assertEquals(4, shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0));

            hourNow(23);
            NorteRiaManager.sharedManager().antiIndulge("1", "0");
            // At hour 23 no alarm is checked; a dialog whose message names 22:00 is expected
            // instead.
            assertTrue(shadowOf(dialog()).getMessage().toString().contains("22:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void workWithEveryKeyPaysAndAMissingKeyPaysNothing() throws Exception {
        String code = login().getString("authorizeCode");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        FormBody form = new FormBody.Builder().add("authorize_code", code).add("j_game_id", "1001").add("time", time)
                .add("sign", Cryptography.md5("authorize_code=" + code + "&j_game_id=1001&j_game_secret=demo_secret_1001&time=" + time)).build();
        JSONObject token = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(COMMON_URL.TOKEN).post(form).build())
                .execute().body().string()).getJSONObject("content");
        XAMain.upUserInfo(new JSONObject().put("token", token.getString("access_token"))
                .put("userID", token.getString("user_id")).put("userName", token.getString("user_name")).toString());
        JSONObject order = new JSONObject("{\"order\":\"cp1\",\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"n\",\"amount\":\"12\","
                + "\"rate\":\"10\",\"payInfo\":\"p\",\"productId\":\"gem\",\"productName\":\"宝石\",\"notifyUrl\":\"http://localhost/n\"}");
        // Kept to show the refused call below opens no new dialog.
        AlertDialog before = dialog();
        order.remove("amount");
        assertFalse(XAMain.work(order.toString()));
        assertSame(before, dialog());

        platform.setPaid(true);
        assertTrue(XAMain.work(order.put("amount", "12").toString()));
        // The work callback is awaited only after this confirmation.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        await(() -> engine().contains("mSDK.OnGameSdkCallback {\"callbackType\":\"work\"}"));
        List<Map<String, String>> orders = platform.received("pay/order");
        assertEquals("12", orders.get(orders.size() - 1).get("total_fee"));
    }

    @Test
    public void uploadMapsEachEventToItsReportAndTapDbCall() throws Exception {
        // login() left TapDBUWD at 1; 0 here keeps the first charge below away from TapDB.
        login();
        XAMain.initSDK(String.format(CONFIG, 0));
        int reports = platform.received("role/report").size();
        String[] events = {"complete_registration", "role_create_page", "create_role", "role_login_success", "setLevel"};
        for (String event : events) {
            XAMain.upload("{\"eventType\":\"" + event + "\",\"roleId\":\"r1\",\"roleLevel\":\"3\",\"level\":3,\"userId\":\"u1\","
                    + "\"userType\":1,\"userSex\":0,\"userAge\":20,\"userName\":\"n\"}");
        }
        // Reports arrive asynchronously, so the test waits for five new forms.
        await(() -> platform.received("role/report").size() == reports + 5);
        List<String> codes = new ArrayList<>();
        for (Map<String, String> form : platform.received("role/report").subList(reports, reports + 5)) codes.add(form.get("code"));
        // Sorted because the five posts may land in any order; only the set of codes is compared.
        codes.sort(null);
        assertEquals(List.of("141", "214", "353", "634", "873"), codes);
        // Expects userType 1 and userSex 0 to reach TapDB as TGTTypeRegistered and TGTSexMale.
        assertTrue(logged("TapDB", "setUser u1 TGTTypeRegistered TGTSexMale 20 n"));
        assertTrue(logged("TapDB", "setLevel 3"));

        XAMain.upload("{\"eventType\":\"onChargeSuccess\",\"orderId\":\"o1\"}");
        assertFalse(logged("TapDB", "onChargeSuccess"));
        XAMain.initSDK(String.format(CONFIG, 1));
        XAMain.upload("{\"eventType\":\"onChargeSuccess\",\"orderId\":\"o1\"}");
        assertTrue(logged("TapDB", "onChargeSuccess o1"));
    }

    @Test
    public void logoutReachesTheEngine() {
        XAMain.logout();
        assertTrue(engine().contains("mSDK.OnGameSdkCallback {\"callbackType\":\"logout\"}"));
    }

    @Test
    public void exitConfirmClosesTheFloatWidgetAndTheActivity() throws Exception {
        // Logs in first; the last check then expects no view labelled 账号 left anywhere in the
        // Activity's window.
        login();
        XAMain.exit();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        List<TextView> views = new ArrayList<>();
        AppRun.collect(activity.getWindow().getDecorView(), TextView.class, views);
        assertTrue(views.stream().noneMatch(v -> v.getText().toString().equals("账号")));
    }

    @Test
    public void channelZeroAnswersThroughNoneManager() {
        // Robolectric lets the installed package's meta-data be edited in place, so the bridge
        // runs with XA_CHANNEL 0.
        Bundle metaData = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
        metaData.putInt("XA_CHANNEL", 0);
        try {
            XAMain.initSDK("{}");
            XAMain.login("{}");
            // With channel 0 only the two bare answers reach the engine and no login dialog opens.
            assertEquals(List.of("mSDK.OnGameSdkCallback {\"code\":1,\"callbackType\":\"init\"}",
                    "mSDK.OnGameSdkCallback {\"callbackType\":\"login\"}"), engine());
            assertNull(dialog());
        } finally {
            // In finally, so a failed assertion cannot leave the channel at 0.
            metaData.putInt("XA_CHANNEL", 6);
        }
    }
}
