/*
 * Statistics managers: XAMain calls init only after initParams returns true, and calls upload only
 * once inited is true.
 */
package com.prireza.interf;

import org.json.JSONObject;

/**
 * 统计：参数、初始化与数据上报
 */
public interface XAStatInterf {
    boolean initParams(JSONObject jsonObject);

    void init(JSONObject jsonObject);

    boolean inited();

    void upload(JSONObject jsonObject);
}
