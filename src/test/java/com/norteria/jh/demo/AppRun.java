/*
 * Test helpers that drive the demo app under Robolectric. They start a PlatformServer with the
 * manifest's game id and secret, launch MainActivity past its splash, idle the main looper, wait
 * for conditions, search logs and operate dialogs. Each helper that can cause posted work idles
 * the looper afterwards, so callers see the settled UI.
 */
package com.norteria.jh.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norteria.jsdk.Activity.JSplashScreenActivity;
import com.norteria.jsdk.Model.GameParams;
import com.norteria.jsdk.UnionJSDK;
import com.norteria.platform.PlatformServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Runs the demo app as Android would, beside the platform stand-in: for the start and the tests. */
public class AppRun {

    /** The platform stand-in, started with the game id and secret from the manifest. */
    public static PlatformServer platform() throws IOException {
        GameParams params = UnionJSDK.getInstance().params(RuntimeEnvironment.getApplication());
        return PlatformServer.start(params.getGameId(), params.getGameSecret());
    }

    /** MainActivity, its splash until that finishes, and the 563 result back: the main screen. */
    public static ActivityController<MainActivity> launch() {
        // setup() creates, starts and resumes MainActivity, which starts the splash; the splash is
        // then built from that recorded intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent splashIntent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<JSplashScreenActivity> splash =
                Robolectric.buildActivity(JSplashScreenActivity.class, splashIntent).setup();
        // Advances the main looper's clock by 1100 ms, so tasks the splash posted with delays
        // within that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Robolectric does not pass one activity's result to another by itself, so the splash's
        // result code is handed to MainActivity here.
        shadowOf(main.get()).receiveResult(splashIntent, shadowOf(splash.get()).getResultCode(), null);
        splash.pause().stop().destroy();
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (answers from the stand-in come on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Uses a wall-clock deadline of 5 seconds; each round idles the looper and then sleeps 10
        // ms, so work on other threads can post its answers.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(10);
        }
    }

    /** Whether a line logged under the tag holds the text (the stand-ins log each call). */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    public static AlertDialog dialog() {
        idle();
        // Idles first so that a dialog posted just before shows up; returns null when no dialog
        // has been shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Fills the dialog's text fields in order, then presses its positive button. */
    public static void fill(AlertDialog dialog, String... texts) {
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), EditText.class, fields);
        // Fields are filled in depth-first view order; passing more texts than fields throws
        // IndexOutOfBoundsException, and passing fewer leaves the remaining fields unchanged.
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    public static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        // Pre-order traversal: the view itself is checked before its children, so a matching
        // ViewGroup comes before its descendants.
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }
}
