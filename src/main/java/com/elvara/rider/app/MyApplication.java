/*
 * Startup entry point: it keeps the application context in a static field, requests the
 * SoundManager singleton, and then initializes the push SDK with that context.
 */
package com.elvara.rider.app;

import android.app.Application;
import android.content.Context;

import com.elvara.rider.manager.SoundManager;
import com.igexin.sdk.PushManager;

public class MyApplication extends Application {
    public static Context application;
    @Override
    public void onCreate() {
        super.onCreate();
        application=getApplicationContext();
        SoundManager.getInstance();
            PushManager.getInstance().initialize(application);

    }
}
