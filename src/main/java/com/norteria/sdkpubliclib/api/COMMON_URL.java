/*
 * Builds every platform endpoint by joining a base address with a path.
 */
package com.norteria.sdkpubliclib.api;

/**
 * 平台接口地址，基础地址可由系统属性 norteria.base_url 设置
 */
public class COMMON_URL {
    /**
     * Read once when the class loads, so a property set later has no effect. The base must end
     * with "/" because paths are appended directly.
     */
    public static final String BASE = System.getProperty("norteria.base_url", "http://localhost:8765/");
    public static final String LOGIN = BASE + "user/login";
    public static final String TOKEN = BASE + "user/token";
    public static final String VIP = BASE + "user/vip";
    public static final String REAL_NAME = BASE + "user/realname";
    public static final String PAY_ORDER = BASE + "pay/order";
    public static final String ROLE_REPORT = BASE + "role/report";
    public static final String DEMO_NOTIFY = BASE + "demo/notify";
    //CPS渠道上报
    public static final String SDK_REPORT = BASE + "cps/report";
    //头条日志上报
    public static final String AD_URL = BASE + "cps/adlog";
}
