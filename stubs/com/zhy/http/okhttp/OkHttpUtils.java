package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: only the
 * form POST that this project calls. PostFormBuilder hands the request on to okhttp3 and runs the
 * callback on the main thread.
 */
public class OkHttpUtils {
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
