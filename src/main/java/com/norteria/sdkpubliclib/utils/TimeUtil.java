/*
 * Formats the current moment as yyyy-MM-dd HH:mm:ss in the device's default time zone.
 */
package com.norteria.sdkpubliclib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
