/*
 * Abstract application base that adds nothing to JSDKApplication.
 */
package com.norteria.jh.demo;

import com.norteria.jsdk.application.JSDKApplication;

public abstract class ProxyApplication extends JSDKApplication {



}
