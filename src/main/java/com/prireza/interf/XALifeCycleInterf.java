/*
 * Activity callbacks that XAMain relays to every lifecycle-aware manager it selects, plus
 * lifeCycle, which carries a bare int state.
 */
package com.prireza.interf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 生命周期
 */
public interface XALifeCycleInterf {
    /**
     * XAMain passes lState through unchanged, and its meaning is left to each implementation.
     */
    void lifeCycle(int lState);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);
}
