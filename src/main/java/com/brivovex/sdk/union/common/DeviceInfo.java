/*
 * Supplies a device id for CPS reporting and for getDeviceId. On first use it reads the id from
 * SharedPreferences; if none is stored, it generates a new one and saves it. The id therefore
 * stays the same across launches until app data is cleared.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识。系统不再向应用提供 IMEI，这里使用首次运行时生成并保存的设备号；
 * 本工程未接入 OAID 厂商服务，OAID 为空。
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final String imei;

    /**
     * A random UUID without its dashes gives 32 hex characters. apply() writes in the background,
     * but the value is already held in memory.
     */
    private DeviceInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("union_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        imei = id;
    }

    /**
     * The first caller's application context builds the singleton; contexts passed in later calls
     * are ignored.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getIMEI() {
        return imei;
    }

    public String getOAID() {
        return "";
    }
}
