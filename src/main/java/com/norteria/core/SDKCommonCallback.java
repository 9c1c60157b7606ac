/*
 * Receives a string result from a network report; see NetUtils for how an empty string is
 * produced.
 */
package com.norteria.core;

/**
 * 网络请求结果回调，失败时 data 为空
 */
public interface SDKCommonCallback {
    void result(String data);
}
