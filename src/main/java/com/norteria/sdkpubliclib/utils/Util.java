/*
 * Reads one application meta-data entry from the manifest and returns it as a string.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Util {
    /**
     * 读取 AndroidManifest 中 application 的 meta-data，数字也按字符串返回，不存在时返回 null
     */
    public static String getMetaData(Context context, String key) {
        try {
            // If the app's own package can't be found, or the app has no meta-data bundle, the
            // result is null rather than an exception.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns an integer entry such as 3 into "3", which XAMain.gameManager
            // then parses.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
