/*
 * Lets a channel manager take a JSON request and answer with a string.
 */
package com.prireza.interf;

import org.json.JSONObject;

/**
 * 扩展方法调用
 */
public interface XACallFuncInterf {
    String callFunc(JSONObject jsonObject);
}
