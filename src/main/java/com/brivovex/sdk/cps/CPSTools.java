/*
 * Exposes one process-wide CPSSDKInterface backed by a TouTiaoSDKImpl and wrapped in a dynamic
 * proxy held by an enum singleton. Each call on the proxy is forwarded to the implementation by
 * reflection, and any failure is printed and then rethrown.
 */
package com.brivovex.sdk.cps;

import android.support.annotation.Keep;

import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.toutiao.TouTiaoSDKImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 *   cps 工具类
 */
@Keep
public final class CPSTools {
    public static CPSSDKInterface getInstance() {
        return SDK.instance.getInstance();
    }

    /**
     * The single enum constant is built once, when the enum class is first initialized, so every
     * caller of getInstance shares the same proxy.
     */
    private enum SDK {
        instance(new TouTiaoSDKImpl());
        private final Object instanceSDK;

        public CPSSDKInterface getInstance() {
            return (CPSSDKInterface) instanceSDK;
        }

        // Wraps the implementation in a dynamic proxy that logs and rethrows call failures
        SDK(final TouTiaoSDKImpl sdkInterface) {
            instanceSDK = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CPSSDKInterface.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        // A null or empty args array means a no-argument method, so it is invoked
                        // without arguments.
                        if (args == null || args.length == 0) {
                            return method.invoke(sdkInterface);
                        } else {
                            return method.invoke(sdkInterface, args);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // InvocationTargetException is unwrapped so callers see the
                        // implementation's own exception rather than the reflection wrapper.
                        throw e instanceof InvocationTargetException ? e.getCause() : e;
                    }
                }
            });
        }
    }

}
