package com.norteria.sdkpubliclib.cps;

/**
 * 登录附加参数
 */
public class LoginParameter {
}
