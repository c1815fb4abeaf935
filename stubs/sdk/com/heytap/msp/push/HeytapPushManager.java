// Stand-in for the Heytap (OPPO) push SDK, which can't be had.
package com.heytap.msp.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import java.util.UUID;

/**
 * init schedules a random register ID 1.5 s later on the main looper, only while no context is
 * stored yet; isSupportPush judges by manufacturer alone.
 */
public class HeytapPushManager {
    private static Context context;
    private static volatile String registerId = "";

    public static synchronized void init(Context ctx, boolean debug) {
        if (context == null) {
            // the registration answers a little later, on the main looper
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> registerId = UUID.randomUUID().toString().replace("-", ""), 1500);
        }
        context = ctx.getApplicationContext();
    }

    public static boolean isSupportPush() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.matches("(?i)oppo|realme|oneplus");
    }

    public static String getRegisterID() {
        return registerId;
    }

    public static void requestNotificationPermission() {
        if (context != null) {
            context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
