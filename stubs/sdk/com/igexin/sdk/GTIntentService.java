// Stand-in for the Getui push SDK, which can't be had.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * onStartCommand dispatches on the gt_kind extra to one abstract callback; a null intent or an
 * unknown kind calls none.
 */
public abstract class GTIntentService extends Service {
    // values of EXTRA_KIND
    public static final int KIND_PID = 1, KIND_CLIENT_ID = 2, KIND_MESSAGE_DATA = 3, KIND_ONLINE_STATE = 4,
            KIND_COMMAND_RESULT = 5, KIND_NOTIFICATION_ARRIVED = 6, KIND_NOTIFICATION_CLICKED = 7;
    public static final String EXTRA_KIND = "gt_kind", EXTRA_PID = "gt_pid", EXTRA_CLIENT_ID = "gt_cid",
            EXTRA_ONLINE = "gt_online";

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        int kind = i == null ? 0 : i.getIntExtra(EXTRA_KIND, 0);
        if (kind == KIND_PID) {
            onReceiveServicePid(this, i.getIntExtra(EXTRA_PID, 0));
        } else if (kind == KIND_CLIENT_ID) {
            onReceiveClientId(this, i.getStringExtra(EXTRA_CLIENT_ID));
        } else if (kind == KIND_MESSAGE_DATA) {
            // The message objects here take none of the intent's data, unlike the Getui SDK, which
            // hands over the pushed payload.
            onReceiveMessageData(this, new GTTransmitMessage());
        } else if (kind == KIND_ONLINE_STATE) {
            onReceiveOnlineState(this, i.getBooleanExtra(EXTRA_ONLINE, false));
        } else if (kind == KIND_COMMAND_RESULT) {
            onReceiveCommandResult(this, new GTCmdMessage());
        } else if (kind == KIND_NOTIFICATION_ARRIVED) {
            onNotificationMessageArrived(this, new GTNotificationMessage());
        } else if (kind == KIND_NOTIFICATION_CLICKED) {
            onNotificationMessageClicked(this, new GTNotificationMessage());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
