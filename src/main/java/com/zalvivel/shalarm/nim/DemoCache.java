/*
 * Static holder for the application Context, set from Constants.onCreate; getContext returns null
 * before that runs.
 */
package com.zalvivel.shalarm.nim;

import android.content.Context;

/**
 * 全局缓存应用的Context，应用启动时设置
 */
public class DemoCache {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context app) {
        context = app.getApplicationContext();
    }
}
