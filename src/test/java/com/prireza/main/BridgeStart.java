/*
 * Drives one login through the bridge with no assertions: it waits, polling through AppRun.await,
 * until exactly two messages sit under the UnityPlayer tag (the init answer and the login answer),
 * then prints each after an "engine <-" prefix.
 */
package com.prireza.main;

import android.app.Activity;

import com.norteria.jh.demo.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game bridge as the engine would (README: mvn -q test -Dtest=BridgeStart): a plain
 * Activity stands for the game's; XAMain's onCreate, initSDK with a config, then login with an
 * account typed into the dialog. Prints each message that reaches the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeStart {

    @Test
    public void start() throws Exception {
        AppRun.platform();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        XAMain.onCreate(game, null);
        // Same game id as XAMainTest uses, with a TapDB app id and channel but no version.
        XAMain.initSDK("{\"Ywan_gameId_Android\":\"1001\",\"TapDBAppId\":\"tapdb_demo_appid\",\"TapDBChannel\":\"android\"}");
        XAMain.login("{}");
        AppRun.fill(AppRun.dialog(), "player");
        AppRun.await(() -> ShadowLog.getLogsForTag("UnityPlayer").size() == 2);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("engine <- " + item.msg);
        }
    }
}
