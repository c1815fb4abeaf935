/*
 * Feeds push events to the app's services and checks their effects: a sound for an arriving
 * notification, the main screen for a clicked one, a notification-settings prompt on some device
 * makers, the keep-alive foreground service, and startup logging that runs once. push builds
 * GTPushService with an intent whose EXTRA_KIND selects the event and runs one start command.
 */
package com.elvara.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.elvara.rider.activity.MainActivity;
import com.elvara.rider.manager.SoundManager;
import com.elvara.rider.receiver.GTPushService;
import com.elvara.rider.service.KeepAliveService;
import com.elvara.rider.service.MyPushService;
import com.getui.gtc.a.a;
import com.igexin.sdk.GTIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushTest extends RiderTest {

    private static void push(int kind) {
        Robolectric.buildService(GTPushService.class, new Intent().putExtra(GTIntentService.EXTRA_KIND, kind))
                .create().startCommand(0, 1);
    }

    @Test
    public void notificationPlaysTheSoundAndItsClickOpensTheMainScreen() {
        push(GTIntentService.KIND_NOTIFICATION_ARRIVED);
        // The SoundPool is read by reflection so its shadow can report which raw resource was
        // played.
        SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.new_order));

        push(GTIntentService.KIND_NOTIFICATION_CLICKED);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void heytapPushAsksForNotificationsOnceItHasARegisterId() {
        // The static field is overwritten so the service sees OPPO as the device maker.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        Robolectric.buildService(MyPushService.class).create().startCommand(0, 1);
        // The prompt comes after a delay: 4 s of idle time on the main looper brings it, and 10 s
        // more start nothing else, so it is asked once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());

        ServiceController<MyPushService> stopped = Robolectric.buildService(MyPushService.class).create();
        stopped.startCommand(0, 1);
        // Destroying the service before the delay ends means no prompt is started.
        stopped.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With another maker no prompt appears.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        Robolectric.buildService(MyPushService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void keepAliveRunsInTheForegroundAndAsksToBeRestarted() {
        ServiceController<KeepAliveService> service = Robolectric.buildService(KeepAliveService.class).create();
        // The intent is passed as null, as on a sticky restart; the service does not read it.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void gtcEscapesBarsAndSyncsTimeOncePerProcess() {
        assertEquals("", a.a(""));
        assertEquals("", a.a((String) null));
        assertEquals("a$b$c", a.a("a|b|c"));

        // The static started flag is reset, since an earlier test in this JVM may have set it, and
        // the log is cleared so only this run's entries count.
        ReflectionHelpers.<AtomicBoolean>getStaticField(a.class, "started").set(false);
        ShadowLog.clear();
        a.a();
        a.a();
        await(() -> ShadowLog.getLogsForTag("GTC").stream().anyMatch(log -> log.msg.startsWith("syn time offset")));
        // Two calls, yet exactly one entry starting with "syn time :" must appear.
        assertEquals(1, ShadowLog.getLogsForTag("GTC").stream().filter(log -> log.msg.startsWith("syn time :")).count());
        assertTrue(ShadowLog.getLogsForTag("GTC").stream().anyMatch(log -> log.msg.equals("task c run")));
    }
}
