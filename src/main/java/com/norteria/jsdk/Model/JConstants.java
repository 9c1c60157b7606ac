/*
 * Holds shared string keys for SDK data.
 */
package com.norteria.jsdk.Model;

public class JConstants {
    public static class KEY {
        //是否成年 1成年 0未成年
        public static final String IS_ADULT = "is_adult";
    }
}
