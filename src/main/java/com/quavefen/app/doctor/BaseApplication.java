/*
 * Keeps the running Application in a static field from onCreate on, and registers the push SDK
 * only when initThirdApp is called.
 */
package com.quavefen.app.doctor;

import android.app.Application;

import com.tencent.android.tpush.XGPushManager;

public class BaseApplication extends Application {
    public static BaseApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    /**
     * Third-party setup that waits for the user's consent in StartActivity.
     */
    public void initThirdApp() {
        XGPushManager.registerPush(this);
    }
}
