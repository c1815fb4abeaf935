/*
 * Exercises the mine tab of the main screen after a simulated login: earnings and order history
 * per period, the password-change dialog and the toolbar menu. mine() builds the main activity,
 * switches to the tab and returns the fragment's view, which the helpers and tests read; the main
 * field keeps the activity for colour lookups and list access.
 */
package com.elvara.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvara.rider.activity.LoginActivity;
import com.elvara.rider.activity.MainActivity;
import com.elvara.rider.activity.UserAgreeActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends RiderTest {
    private MainActivity main;

    private View mine() {
        loggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tab_mine));
        return main.getSupportFragmentManager().findFragmentByTag("mineFragment").getView();
    }

    private void menu(View mine, int item) {
        // Waits for the item first, since the toolbar menu may not hold it yet when the tab opens,
        // and performIdentifierAction would find nothing to run.
        await(() -> ((Toolbar) mine.findViewById(R.id.toolbar)).getMenu().findItem(item) != null);
        ((Toolbar) mine.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void mineShowsEarningsAndHistoryPerPeriod() {
        View mine = mine();
        ListView history = list(main, "mineFragment");
        // All three must hold before reading, since balance, totals and history fill in
        // separately.
        await(() -> text(mine, R.id.money).length() > 0 && text(mine, R.id.total_order_money).length() > 0
                && history.getCount() == 2);
        assertEquals("张师傅", text(mine, R.id.name));
        // The balance carries a prefix and two decimals; each history row reads type, weight with
        // unit, and amount on separate lines.
        assertEquals("余额:128.50", text(mine, R.id.money));
        assertEquals("33.75", text(mine, R.id.today_order_money));
        assertEquals("155.75", text(mine, R.id.total_order_money));
        assertEquals("纸板\n12.50kg\n15.00\n", texts(row(history, 0)));

        // Switching to the month view turns its label white, turns today's black and reloads the
        // history, which again holds two rows.
        tap(mine.findViewById(R.id.month));
        assertEquals(main.getColor(R.color.white), ((TextView) mine.findViewById(R.id.month)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.black), ((TextView) mine.findViewById(R.id.today)).getCurrentTextColor());
        await(() -> history.getCount() == 2);
        assertEquals("塑料瓶\n7.50kg\n18.75\n", texts(row(history, 1)));
    }

    @Test
    public void passwordChangeNeedsBothFieldsAndTheOldPassword() {
        View mine = mine();
        menu(mine, R.id.update_pwd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping ok with both fields empty is refused with a toast.
        tap(dialog.findViewById(R.id.ok));
        awaitToast("信息不能为空");

        ((EditText) dialog.findViewById(R.id.oldpwd)).setText("wrong");
        ((EditText) dialog.findViewById(R.id.newpwd)).setText("abc123");
        tap(dialog.findViewById(R.id.ok));
        awaitToast("原密码错误");

        // The menu is opened again and the newest dialog taken, so the correct attempt runs on a
        // freshly shown dialog.
        menu(mine, R.id.update_pwd);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.oldpwd)).setText("123456");
        ((EditText) dialog.findViewById(R.id.newpwd)).setText("abc123");
        tap(dialog.findViewById(R.id.ok));
        awaitToast("修改成功");
        // After success the saved password follows the new one and the dialog closes.
        assertEquals("abc123", prefs.getString("pwd", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchingAccountClearsTheSessionAndTheMenuOpensTheAgreement() {
        View mine = mine();
        menu(mine, R.id.agree);
        started(UserAgreeActivity.class);

        menu(mine, R.id.change_account);
        // Confirming the account switch clears the saved user id, turns push off, finishes the
        // main screen and opens login.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertEquals(-1, prefs.getInt("userid", -1));
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        assertTrue(main.isFinishing());
        started(LoginActivity.class);
    }
}
