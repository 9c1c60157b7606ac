/*
 * Payment in two steps: workParams accepts or rejects the JSON, and only then does work run.
 */
package com.prireza.interf;

import org.json.JSONObject;

/**
 * 支付
 */
public interface XAWorkInterf {
    boolean workParams(JSONObject jsonObject);

    void work();
}
