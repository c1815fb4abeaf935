package com.elvara.rider.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvara.rider.activity.MainActivity;
import com.elvara.rider.manager.SoundManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GTPushService extends GTIntentService {

    /**
     * Runs in a background service process, so any work placed here must not touch UI state
     * directly.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage messageData) {
    }

    /**
     * The client id is written under the key "cid" in the default preferences, where other code
     * can read it later.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously and blocks until the value is on disk; a later write
        // replaces the stored id.
        sp.edit().putString("cid", clientid).commit();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        System.out.println("收到通知消息");
        // Plays through the shared SoundManager instance each time a notification arrives,
        // whatever the message content.
        SoundManager.getInstance().playSound();
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        System.out.println("点击通知消息跳转");
        Intent mainIntent = new Intent(context, MainActivity.class);
        // Starts MainActivity from the service context, without reading anything from msg; a
        // service has no task of its own, so the activity needs a new one.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
    }
}
