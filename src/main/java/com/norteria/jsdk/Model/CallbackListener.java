/*
 * Delivers one typed result, such as the Boolean from isVIP.
 */
package com.norteria.jsdk.Model;

/**
 * 通用结果回调
 */
public interface CallbackListener<T> {
    void callback(T object);
}
