/*
 * Channel-side account actions that XAMain forwards to the one manager picked for the current
 * channel.
 */
package com.prireza.interf;

import org.json.JSONObject;

/**
 * 渠道：登录、注销、退出与用户信息
 */
public interface XAGameInterf {
    void login(JSONObject jsonObject);

    void logout();

    void exit();

    void upUserInfo(JSONObject jsonObject);

    int getChannelFlag();
}
