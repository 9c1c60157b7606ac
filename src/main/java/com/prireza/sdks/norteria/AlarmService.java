/*
 * Service started once per reminder; it forwards the intent's type extra to NorteRiaManager and
 * exits straight away.
 */
package com.prireza.sdks.norteria;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 防沉迷定时提醒：由 NorteRiaManager.antiIndulge 设置的闹钟启动，按 type 弹出提示后停止
 */
public class AlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing type extra becomes 0; a null intent skips the reminder but still stops the
            // service.
            NorteRiaManager.sharedManager().showTrigAntiIndulgence(intent.getIntExtra("type", 0));
        }
        stopSelf();
        // Not sticky, so the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
