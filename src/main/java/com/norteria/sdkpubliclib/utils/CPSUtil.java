/*
 * Builds one flat JSON string that describes the app and device for conversion reporting. It
 * gathers the package name, the display label, manifest metadata, Build fields and a report time,
 * then copies in the caller's entries. Caller entries go in last via putAll, so a key in data such
 * as "MODEL" replaces the collected value.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * CPS转化上报数据协议
 */

public class CPSUtil {
    public static final String toContent(Context context, HashMap<String, String> data) {
        HashMap<String, String> paramMap = new HashMap<>();
        String packageName = context.getApplicationInfo().packageName;
        String gamename;
        try {
            // labelRes is zero when the label is a literal string; getString then throws
            // NotFoundException and the literal nonLocalizedLabel is used instead. String.valueOf
            // turns a missing label into the text "null".
            gamename = context.getResources().getString(
                    context.getApplicationInfo().labelRes);
        } catch (Resources.NotFoundException ex) {
            gamename = String.valueOf(context.getApplicationInfo().nonLocalizedLabel);
        }
        // Starts empty so the yw_appkey key is always present, even when the metadata lookup
        // throws.
        String yw_appKey = "";
        try {
            yw_appKey = Util.getMetaData(context, "YW_APPKEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        paramMap.put("packageName", packageName);
        paramMap.put("gameName", gamename);
        paramMap.put("yw_appkey", yw_appKey);
        String pack_Time = Util.getMetaData(context, "Pack_Time");
        // pack_Time is added only when non-empty, unlike yw_appkey, which is always sent.
        if (!TextUtils.isEmpty(pack_Time)) {
            paramMap.put("pack_Time", pack_Time);
        }
        paramMap.put("DEVICE_TYPE", "Android");                                 //01.设备类型
        paramMap.put("BOARD", Build.BOARD);        // 主板
        paramMap.put("BRAND", Build.BRAND);        // 系统定制商
        paramMap.put("DEVICE", Build.DEVICE);      // 设备参数
        paramMap.put("HARDWARE", Build.HARDWARE);  // 硬件名称
        paramMap.put("PRODUCT", Build.PRODUCT);    // 产品名称
        paramMap.put("MODEL", Build.MODEL);        // 手机型号
        paramMap.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        paramMap.put("RELEASE", Build.VERSION.RELEASE);
        paramMap.put("report_time", TimeUtil.now());
        if (data != null){
            paramMap.putAll(data);
        }
        return new JSONObject(paramMap).toString();
    }
}
