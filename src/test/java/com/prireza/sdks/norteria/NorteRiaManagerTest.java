/*
 * Builds a real Activity on the JVM through Robolectric, feeds the shared NorteRiaManager's
 * callback a JSON result directly, and then checks what AppRun logged under the UnityPlayer tag.
 */
package com.prireza.sdks.norteria;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norteria.jh.demo.AppRun;
import com.norteria.jsdk.UnionJSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NorteRiaManagerTest {

    @Test
    public void loginWithoutTheBindCardFieldStillReachesTheEngine() throws Exception {
        NorteRiaManager.sharedManager().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The JSON holds only authorize_code and is_adult, so no ID-card binding key is given.
        NorteRiaManager.sharedManager().callback.onFinished(951, new JSONObject().put("authorize_code", "code1").put("is_adult", "1"));
        UnionJSDK.getInstance().onCloseFloatWidget();
        // The value sent as snake_case authorize_code must reappear in the logged text as
        // authorizeCode with the same value.
        assertTrue(AppRun.logged("UnityPlayer", "\"authorizeCode\":\"code1\""));
    }
}
