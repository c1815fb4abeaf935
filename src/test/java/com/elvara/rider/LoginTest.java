/*
 * Drives the login screen through Robolectric: storing the push client id, a first login held back
 * by the user agreement, server and network errors, and skipping login for a saved session.
 * Results are read from shared preferences, toasts, dialogs and the activities or services the app
 * starts, so each test checks what the login flow leaves behind.
 */
package com.elvara.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elvara.rider.activity.LoginActivity;
import com.elvara.rider.activity.MainActivity;
import com.elvara.rider.activity.UserAgreeActivity;
import com.elvara.rider.receiver.GTPushService;
import com.elvara.rider.service.KeepAliveService;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends RiderTest {

    private LoginActivity typeAndLogin(String account, String password) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled and the button tapped.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        tap(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void appStartHandsTheClientIdToGTPushService() {
        // The push service is started twice at launch; only the second intent carries the client
        // id, so the first is taken and discarded.
        startedService(GTPushService.class); // its pid, then its client id
        Intent intent = startedService(GTPushService.class);
        // Replaying that intent into the service is what stores the id in prefs.
        Robolectric.buildService(GTPushService.class, intent).create().startCommand(0, 1);
        assertEquals(intent.getStringExtra(GTIntentService.EXTRA_CLIENT_ID), prefs.getString("cid", null));
        assertEquals(32, prefs.getString("cid", "").length());
    }

    @Test
    public void loginSavesTheSessionAndOpensTheMainScreen() {
        LoginActivity login = typeAndLogin("", "");
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());

        login = typeAndLogin("rider01", "123456");
        // With user_agree unset the first tap only raises a dialog; its read button leads to the
        // agreement, and the login tap must be repeated after agreeing.
        tapInDialog("阅读");
        tap(started(UserAgreeActivity.class).findViewById(R.id.btn_agree));
        tap(login.findViewById(R.id.btn_login));
        awaitToast("登录成功");

        assertTrue(login.isFinishing());
        // A successful login stores user id 1 and the server's name next to the typed account and
        // password, turns push on and starts both the keep-alive service and the main screen.
        assertEquals(1, prefs.getInt("userid", -1));
        assertEquals("张师傅", prefs.getString("username", null));
        assertEquals("rider01", prefs.getString("account", null));
        assertEquals("123456", prefs.getString("pwd", null));
        assertTrue(prefs.getString("head_pic", "").endsWith(".png"));
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
        startedService(KeepAliveService.class);
        started(MainActivity.class);

        // A fresh login screen refills both fields from the saved account and password.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("rider01", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // Storing the agreement up front skips the dialog, so the first tap goes straight to the
        // server.
        prefs.edit().putBoolean("user_agree", true).commit();
        LoginActivity login = typeAndLogin("rider01", "wrong");
        awaitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        // -1 is the default passed to getInt, so it means no user id was saved.
        assertEquals(-1, prefs.getInt("userid", -1));

        offline();
        tap(login.findViewById(R.id.btn_login));
        awaitNetworkError();
        // The progress dialog must be dismissed on a network failure, not only on a server answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedSessionWithTheSubmittedCidSkipsLogin() {
        loggedIn();
        prefs.edit().putString("cid", "c1").putString("submit_cid", "c2").commit();
        // A saved session alone is not enough: cid c1 differs from the submitted c2, so the screen
        // stays open.
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());

        prefs.edit().putString("submit_cid", "c1").commit();
        // Once the submitted cid matches the current one, the screen finishes itself and opens the
        // main screen.
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        started(MainActivity.class);
    }

    @Test
    public void agreementLinkShowsTheTextAndAgreeingIsStored() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.agree));
        UserAgreeActivity agree = started(UserAgreeActivity.class);
        assertTrue(texts(agree.getWindow().getDecorView()).contains("隐私政策"));
        tap(agree.findViewById(R.id.btn_agree));
        assertTrue(prefs.getBoolean("user_agree", false));
        assertTrue(agree.isFinishing());
    }
}
