// Stand-in for the Getui push SDK, which can't be had.
package com.igexin.sdk;

import static com.igexin.sdk.GTIntentService.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Process;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("push_on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("push_on", false).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("push_on", false);
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        String cid = prefs(app).getString("cid", null);
        if (cid == null) {
            // The client id is a random UUID with its hyphens removed, made once and kept in
            // shared preferences, unlike the Getui SDK, where the id comes from its servers after
            // registration.
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs(app).edit().putString("cid", cid).commit();
        }
        ServiceInfo[] services = null;
        try {
            services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        for (ServiceInfo si : services == null ? new ServiceInfo[0] : services) {
            Class<?> cls;
            try {
                // not initialized: a service's static init may need a looper
                cls = Class.forName(si.name, false, PushManager.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            if (PushService.class.isAssignableFrom(cls)) {
                app.startService(new Intent(app, cls));
            } else if (GTIntentService.class.isAssignableFrom(cls)) {
                app.startService(new Intent(app, cls).putExtra(EXTRA_KIND, KIND_PID)
                        .putExtra(EXTRA_PID, Process.myPid()));
                app.startService(new Intent(app, cls).putExtra(EXTRA_KIND, KIND_CLIENT_ID)
                        .putExtra(EXTRA_CLIENT_ID, cid));
            }
        }
        com.getui.gtc.a.a.a();
    }
}
