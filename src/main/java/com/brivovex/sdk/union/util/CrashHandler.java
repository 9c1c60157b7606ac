/*
 * Logs any uncaught exception and then passes it on to the handler that was installed before. init
 * is guarded so it can run from both JSDKApplication and UnionJSDK.initBuglyReport without
 * chaining the handler to itself.
 */
package com.brivovex.sdk.union.util;

import android.app.Application;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Every call replaces the stored Application. The guard stops a second call from saving this
     * object as its own predecessor, which would make uncaughtException call itself.
     */
    public void init(Application application) {
        this.application = application;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("CrashHandler", "uncaught exception in " + t.getName(), e);
        // When no earlier handler existed, the exception is only logged and then the method
        // returns.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
