/*
 * End-to-end tests of the demo app. Each test launches MainActivity past its splash with a fresh
 * PlatformServer and then presses buttons or fills dialogs. It checks the forms the server
 * received, log lines written under fixed tags, and the latest toast or dialog. Answers arrive
 * asynchronously, so checks go through await, which idles the main looper until the condition
 * holds.
 */
package com.norteria.jh.demo;

import static com.norteria.jh.demo.AppRun.await;
import static com.norteria.jh.demo.AppRun.click;
import static com.norteria.jh.demo.AppRun.dialog;
import static com.norteria.jh.demo.AppRun.fill;
import static com.norteria.jh.demo.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.brivovex.sdk.cps.CPSTools;
import com.norteria.jsdk.UnionJSDK;
import com.norteria.platform.PlatformServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static so the counter keeps rising across test methods, each of which gets a new instance;
     * every login therefore uses an unused name, such as player1 and then player2.
     */
    private static int accounts;
    private PlatformServer platform;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        // A new server for each test; launch leaves on screen the login dialog opened at start.
        platform = AppRun.platform();
        controller = AppRun.launch();
        main = controller.get();
    }

    @After
    public void end() {
        // Resets the paid state and closes the float widget on the UnionJSDK singleton, so neither
        // carries into the next test.
        platform.setPaid(false);
        UnionJSDK.getInstance().onCloseFloatWidget();
        controller.pause().stop().destroy();
    }

    /** Logs a new account in through the dialog that init opened, up to the token exchange. */
    private String login() throws Exception {
        String account = "player" + (++accounts);
        // dialog() must still return the login dialog, so this must be called before anything else
        // opens a dialog.
        fill(dialog(), account);
        await(() -> logged("UnionJSDK", "initUserInfo: "));
        return account;
    }

    private void press(int id) {
        main.findViewById(id).performClick();
        AppRun.idle();
    }

    private boolean floatWidgetShown() {
        List<TextView> views = new ArrayList<>();
        AppRun.collect(main.getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            // The float widget is recognised by a TextView reading 账号 anywhere in the window.
            if (view.getText().toString().equals("账号")) return true;
        }
        return false;
    }

    @Test
    public void splashLeadsToMainScreenWithItsButtons() {
        List<Button> buttons = new ArrayList<>();
        AppRun.collect(main.findViewById(android.R.id.content), Button.class, buttons);
        // Counts the fourteen buttons under the content view; the login dialog lives in its own
        // window and is checked separately.
        assertEquals(14, buttons.size());
        assertTrue(main.findViewById(R.id.edit_query) instanceof TextView);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void loginExchangesTheCodeForTheUsersToken() throws Exception {
        String account = login();
        List<Map<String, String>> logins = platform.received("user/login");
        // The newest user/login form carries the account just entered.
        assertEquals(account, logins.get(logins.size() - 1).get("account"));
        assertTrue(logged("UnionJSDK", " " + account));
        assertTrue(floatWidgetShown());
        // CPS: a first login registers (sdk report 2, ad log 2), then logs in (ad log 1)
        await(() -> logged("GameReportHelper", "onEventRegister account true") && adLogs("1").size() > 0);
        // The newest type-2 ad log must mention this account.
        assertTrue(adLogs("2").get(adLogs("2").size() - 1).get("content").contains(account));
    }

    private List<Map<String, String>> adLogs(String type) {
        // Collects ad logs whose type field equals the given string, in the order received; an
        // unknown type gives an empty list.
        List<Map<String, String>> logs = new ArrayList<>();
        for (Map<String, String> form : platform.received("cps/adlog")) {
            if (type.equals(form.get("type"))) logs.add(form);
        }
        return logs;
    }

    @Test
    public void startReportsTheActivationToCps() throws Exception {
        // Waits for the AppLog init line before inspecting what startup sent.
        await(() -> logged("AppLog", "init appId=tt_demo_id channel=jh_demo"));
        assertTrue(platform.received("cps/report").stream().anyMatch(f -> "1".equals(f.get("type"))));
        // Parses the content of the first type-6 ad log as JSON; if none has arrived yet, get(0)
        // fails.
        JSONObject content = new JSONObject(adLogs("6").get(0).get("content"));
        assertEquals("com.norteria.jh.demo", content.getString("packageName"));
        assertEquals("联运SDK Demo", content.getString("gameName"));
        assertEquals("yw_demo_appkey", content.getString("yw_appkey"));
        assertEquals("20200801", content.getString("pack_Time"));
        assertEquals("Android", content.getString("DEVICE_TYPE"));
    }

    @Test
    public void roleEventsAreReportedWithTheirCodes() throws Exception {
        login();
        int reports = platform.received("role/report").size();
        int[] buttons = {com.xuegao.sanguogj.R.id.iv_splash, R.id.left, R.id.item_touch_helper_previous_elevation,
                R.id.line1, R.id.multiply};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh local in each round keeps the value effectively final for the lambda.
            // Waiting for exactly reports + i + 1 reports ties each press to one report, so the
            // third press waits for reports + 3.
            int sent = reports + i + 1;
            press(buttons[i]);
            await(() -> platform.received("role/report").size() == sent);
        }
        // The five reports sent by the presses, in press order, so codes[i] belongs to buttons[i],
        // index 2 is the third press and index 4 the fifth.
        List<Map<String, String>> sent = platform.received("role/report").subList(reports, reports + 5);
        String[] codes = {"873", "141", "353", "634", "214"};
        for (int i = 0; i < 5; i++) assertEquals(codes[i], sent.get(i).get("code"));
        assertEquals("测试用户名", sent.get(2).get("role_name"));
        assertEquals("1", sent.get(4).get("level"));
        // CPS: role created and level up
        await(() -> adLogs("4").size() > 0 && adLogs("5").size() > 0);
        assertTrue(logged("GameReportHelper", "onEventCreateGameRole 1"));
        assertTrue(logged("GameReportHelper", "onEventUpdateLevel 1"));
    }

    @Test
    public void isVipFollowsTheReportedVipLevel() throws Exception {
        login();
        // Before any VIP report, the check answers non-VIP.
        press(R.id.line3);
        await(() -> "当前用户非VIP用户".equals(ShadowToast.getTextOfLatestToast()));
        int reports = platform.received("role/report").size();
        // The same button as the third press in the role test; its report makes the next check
        // answer VIP.
        press(R.id.item_touch_helper_previous_elevation);
        await(() -> platform.received("role/report").size() > reports);
        press(R.id.line3);
        await(() -> "当前用户为VIP用户".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void vipCustomerAndCurfewButtonsShowTheirDialogs() {
        press(R.id.middle);
        // These two dialogs need no login.
        assertEquals("VIP专属客服", shadowOf(dialog()).getTitle());
        press(R.id.list_item);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("22:00"));
    }

    @Test
    public void realNameBindsTheIdNumber() throws Exception {
        login();
        press(R.id.ll_exit_image);
        AlertDialog realName = dialog();
        fill(realName, "", "");
        assertEquals("请填写姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(realName.isShowing());
        // One-slot array, so the callback lambda can store what it received.
        String[] answer = new String[1];
        // Six digits, then a birth date ten years back in yyyyMMdd, then four more digits: an
        // 18-character id for a ten-year-old.
        String minor = "110101" + java.time.LocalDate.now().minusYears(10).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "1234";
        // showTrigAntiIndulgence opens a fresh dialog, which dialog() then returns; is_adult comes
        // back 0 for the minor and 1 for the adult id below.
        UnionJSDK.getInstance().showTrigAntiIndulgence(main, 1, (flag, json) -> answer[0] = json.optString("is_adult"));
        fill(dialog(), "张三", minor);
        await(() -> "0".equals(answer[0]));
        UnionJSDK.getInstance().showTrigAntiIndulgence(main, 1, (flag, json) -> answer[0] = json.optString("is_adult"));
        fill(dialog(), "张三", "110101199001011234");
        await(() -> "1".equals(answer[0]));
    }

    @Test
    public void tokenSignedWithAnotherSecretIsRefused() throws Exception {
        ApplicationInfo info = shadowOf(main.getPackageManager())
                .getInternalMutablePackageInfo(main.getPackageName()).applicationInfo;
        String secret = info.metaData.getString("J_GAME_SECRET");
        // The app now reads a secret that differs from the one the PlatformServer was started
        // with.
        info.metaData.putString("J_GAME_SECRET", "another");
        try {
            // Fills the login dialog opened at start directly, since the exchange is expected to
            // fail before initUserInfo.
            fill(dialog(), "player" + (++accounts));
            await(() -> "demo:签名错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(logged("UnionJSDK", "initUserInfo: "));
        } finally {
            // Restored in finally, so a failing assertion does not leave the changed secret in
            // place.
            info.metaData.putString("J_GAME_SECRET", secret);
        }
    }

    @Test
    public void emptyAccountKeepsTheDialogAndCancelAnswers24() {
        AlertDialog login = dialog();
        // An empty account is refused with a toast, and the dialog stays open so cancel can still
        // be pressed.
        fill(login, "");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        click(login, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(logged("悦玩", "union sdk login cancel"));
    }

    @Test
    public void switchAccountLogsTheOtherAccountIn() throws Exception {
        login();
        // The latest dialog after login, kept to show that the switch opens a new one.
        AlertDialog first = dialog();
        press(android.support.v4.R.id.media_actions);
        AlertDialog second = dialog();
        assertNotSame(first, second);
        fill(second, "switched" + (++accounts));
        // Waits until the exact message switch account start has been logged twice under that tag.
        await(() -> ShadowLog.getLogsForTag("悦玩").stream().filter(i -> i.msg.equals("switch account start")).count() == 2);
        List<Map<String, String>> logins = platform.received("user/login");
        assertTrue(logins.get(logins.size() - 1).get("account").startsWith("switched"));
    }

    @Test
    public void backKeyAndConfirmQuitFinishesTheActivity() {
        // The login dialog is dismissed first, so the next dialog() returns the quit confirmation.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /**
     * Enters the amount and presses the pay button; an empty amount is refused with a toast.
     */
    private void pay(String amount) {
        ((TextView) main.findViewById(R.id.edit_query)).setText(amount);
        press(R.id.ll_copy);
    }

    @Test
    public void payPlacesTheOrderAndAnswersByBilling() throws Exception {
        login();
        int orders = platform.received("pay/order").size();
        pay("");
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        pay("6");
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(logged("悦玩", "union sdk pay cancel"));
        pay("6");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Paid has not been set to true yet, so this attempt ends in pay fail.
        await(() -> logged("悦玩", "union sdk pay fail"));
        // Across the empty amount, the cancel and the failed payment, only one order arrives, and
        // it carries total_fee 6.
        assertEquals(orders + 1, platform.received("pay/order").size());
        assertEquals("6", platform.received("pay/order").get(orders).get("total_fee"));
        // From here on the PlatformServer treats orders as paid, so the payment of 30 succeeds.
        platform.setPaid(true);
        pay("30");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        await(() -> logged("悦玩", "union sdk pay success"));
        // CPS: the paid order reported with the server's price
        await(() -> logged("GameReportHelper", "onEventPurchase test_月卡_2 test_月卡_2 product_id_test 1 1 RMB true 30"));
        await(() -> platform.received("cps/adlog").stream().anyMatch(f -> "3".equals(f.get("type"))));
        assertTrue(platform.received("cps/report").stream().anyMatch(f -> "3".equals(f.get("type"))));
    }

    @Test
    public void anOrderWithoutPayParametersIsStillReported() throws Exception {
        await(() -> logged("AppLog", "init "));
        // A null pay parameter still produces a purchase event, logged with null product fields,
        // and an ad log keyed by the order number.
        CPSTools.getInstance().payTrainEvent("cp_no_params", 6, null);
        await(() -> logged("GameReportHelper", "onEventPurchase null null null 1 1 RMB true 6"));
        await(() -> platform.received("cps/adlog").stream().anyMatch(f -> "cp_no_params".equals(f.get("order_sn"))));
    }
}
