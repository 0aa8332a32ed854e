/*
 * An Application subclass that holds process-wide state. onCreate stores the application Context
 * in DemoCache, reads the server URL from resources and opens the private "shalarm" preferences
 * behind a SharedProxy. The static fields are null until onCreate runs, so isLogined and any other
 * static use must come after the Application has been created.
 */
package com.zalvivel.shalarm.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.nim.DemoCache;

/**
 * 应用全局常量与本地存储
 */
public class Constants extends Application {
    public static String SERVER_ADDRESS;
    public static SharedProxy sharedProxy;

    @Override
    public void onCreate() {
        super.onCreate();
        DemoCache.setContext(this);
        SERVER_ADDRESS = getString(R.string.server_url);
        sharedProxy = new SharedProxy(getSharedPreferences("shalarm", Context.MODE_PRIVATE));
    }

    public static boolean isLogined() {
        // Reads only committed values, so a putBoolean without commit does not change the result.
        return sharedProxy.getBoolean("isLogined", false);
    }

    /**
     * 读写同一份SharedPreferences，写入在commit后生效
     */
    public static class SharedProxy {
        /**
         * A single Editor is made once and reused, so puts pile up across calls and all of them
         * are written at the next commit; reads through preferences see only committed values.
         */
        private final SharedPreferences preferences;
        private final SharedPreferences.Editor editor;

        SharedProxy(SharedPreferences preferences) {
            this.preferences = preferences;
            this.editor = preferences.edit();
        }

        public String getString(String key, String defValue) {
            return preferences.getString(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return preferences.getBoolean(key, defValue);
        }

        public void putString(String key, String value) {
            editor.putString(key, value);
        }

        public void putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
        }

        public SharedPreferences.Editor clear() {
            // clear only marks the change; at commit Android applies a clear before the puts from
            // the same editor, whatever order they were called in.
            return editor.clear();
        }

        public boolean commit() {
            // Writes all pending changes synchronously and returns whether the write succeeded.
            return editor.commit();
        }
    }
}
