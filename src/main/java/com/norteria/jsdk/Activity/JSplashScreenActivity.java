/*
 * Shows a full-screen label with the app's name, then finishes itself after a delay so that
 * whoever started it gets RESULT_OK.
 */
package com.norteria.jsdk.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 启动图：纯色底与应用名，约1秒后以 RESULT_OK 返回
 */
public class JSplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
        view.setTextColor(Color.WHITE);
        view.setTextSize(28);
        view.setGravity(Gravity.CENTER);
        view.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(view);
        // Posting on the view runs the Runnable on the main thread after 1000 ms. The result is
        // set before finish() so the caller's onActivityResult sees RESULT_OK.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 1000);
    }
}
