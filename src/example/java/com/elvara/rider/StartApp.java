package com.elvara.rider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, against the backend stand-in running on this machine
 * (see the README): launches the launcher activity, types -Daccount and -Dpassword when given, taps 登录
 * (agreeing first, as a new rider must), and prints the texts of the screen the app is on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;

    @Test
    public void start() throws Exception {
        RiderTest.located(app); // the device: the rider allows location, and the phone knows where it is
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launcher.setClassName(app, app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        show(launcher);
        String account = System.getProperty("account");
        if (account != null) {
            ((EditText) screen.findViewById(R.id.username)).setText(account);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            RiderTest.tap(screen.findViewById(R.id.btn_login));
            if (screen.getClass().getSimpleName().equals("LoginActivity") && ShadowDialog.getLatestDialog() != null) {
                Activity login = screen;
                RiderTest.tapInDialog("阅读");
                settle();
                RiderTest.tap(screen.findViewById(R.id.btn_agree));
                screen = login;
                RiderTest.tap(screen.findViewById(R.id.btn_login));
            }
        }
        settle();
        System.out.println("== " + screen.getClass().getSimpleName() + "\n" + RiderTest.texts(screen.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog\n" + RiderTest.texts(dialog.getWindow().getDecorView()));
            }
        }
    }

    /** Starts an activity the app asked for, as Android would. */
    private void show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app run for three seconds, starting the app's activities it asks for. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) { // not a system screen, such as the permission request
                    show(next);
                }
            }
        }
    }
}
