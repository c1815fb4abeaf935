/*
 * Extends the push library's service. On every start it initializes the Heytap push manager, and
 * if that manager reports push support it waits one second and then checks every two seconds until
 * a register ID exists. Once one exists it requests notification permission.
 */
package com.elvara.rider.service;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.igexin.sdk.PushService;

public class MyPushService extends PushService {
    private static Handler handler = new Handler();
    private Runnable sRunnable = new RequestNotificationRunnable();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeytapPushManager.init(getApplicationContext(), false);
        if (HeytapPushManager.isSupportPush()) {
            // Removing the pending run first stops repeated start commands from stacking parallel
            // polling chains.
            handler.removeCallbacks(sRunnable);
            handler.postDelayed(sRunnable, 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected static class RequestNotificationRunnable implements Runnable {
        @Override
        public void run() {
            if (TextUtils.isEmpty(HeytapPushManager.getRegisterID())) {
                handler.postDelayed(this, 2000);
            } else {
                HeytapPushManager.requestNotificationPermission();
            }
        }
    }
}
