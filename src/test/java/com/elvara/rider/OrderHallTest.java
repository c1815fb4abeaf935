/*
 * Tests the order hall on the main screen: tab switching and quit confirmation, opening and
 * closing for business, nearest-first paging, location failures, accepting an order, the
 * accepted-order badge, and the photo and detail screens opened from a row. openHall logs in,
 * supplies a location fix, opens the main activity and waits for the first five orders, so most
 * tests begin with a loaded list; hall and order read that list and its Order items through the
 * fragment tagged orderFragment.
 */
package com.elvara.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvara.rider.activity.MainActivity;
import com.elvara.rider.activity.OrderDetailActivity;
import com.elvara.rider.activity.ShowPhotoActivity;
import com.elvara.rider.bean.Order;
import com.elvara.rider.service.KeepAliveService;
import com.igexin.sdk.PushManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderHallTest extends RiderTest {

    private MainActivity openHall() {
        loggedIn();
        located(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> hall(main).getCount() == 5);
        pause();
        return main;
    }

    private static ListView hall(MainActivity main) {
        return list(main, "orderFragment");
    }

    private static Order order(ListView list, int position) {
        return (Order) list.getAdapter().getItem(position);
    }

    @Test
    public void tabsSwitchFragmentsAndBackAsksBeforeQuitting() {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creating the main screen with a saved session turns push on.
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
        Fragment orders = main.getSupportFragmentManager().findFragmentByTag("orderFragment");
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mineFragment");
        assertFalse(orders.isHidden());
        assertTrue(mine.isHidden());

        tap(main.findViewById(R.id.tab_mine));
        assertTrue(orders.isHidden());
        assertFalse(mine.isHidden());
        assertEquals(main.getColor(R.color.tab_select_color), ((TextView) main.findViewById(R.id.tvMine)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.black), ((TextView) main.findViewById(R.id.tvOrder)).getCurrentTextColor());
        // getCreatedFromResId tells which drawable each tab icon was set from, so the selected and
        // unselected icons can be checked.
        assertEquals(R.drawable.ures_sel, shadowOf(((ImageView) main.findViewById(R.id.imgMine)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.index, shadowOf(((ImageView) main.findViewById(R.id.imgOrder)).getDrawable()).getCreatedFromResId());
        tap(main.findViewById(R.id.tab_home));
        assertFalse(orders.isHidden());

        // Back is sent straight to onKeyDown; the app asks before quitting, and confirming
        // finishes the screen and stops the keep-alive service.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapInDialog("确定");
        assertTrue(main.isFinishing());
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void closingEmptiesTheHallAndOpeningReloadsIt() {
        MainActivity main = openHall();
        TextView status = main.findViewById(R.id.status);
        tap(main.findViewById(R.id.check));
        // The first tap closes business: isoff is saved as 0, the list is cleared and the empty
        // view shows.
        awaitToast("更改状态成功");
        assertEquals("未营业", status.getText().toString());
        assertEquals(0, prefs.getInt("isoff", -1));
        assertEquals(0, hall(main).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());

        // Clearing toasts lets the second wait see the new confirmation rather than the first one.
        ShadowToast.reset();
        tap(main.findViewById(R.id.check));
        awaitToast("更改状态成功");
        assertEquals("营业中", status.getText().toString());
        assertEquals(1, prefs.getInt("isoff", -1));
        // Reopening saves isoff 1 and reloads the first five orders.
        await(() -> hall(main).getCount() == 5);
    }

    @Test
    public void hallListsOpenOrdersNearestFirstPageByPage() {
        MainActivity main = openHall();
        ListView hall = hall(main);
        // The fix used for the query is saved as last_lat.
        assertEquals("31.2304", prefs.getString("last_lat", null));
        for (int i = 1; i < 5; i++) {
            // Distances arrive as strings and are compared as numbers, each no smaller than the
            // one before.
            assertTrue(Double.parseDouble(order(hall, i - 1).getJuli()) <= Double.parseDouble(order(hall, i).getJuli()));
        }
        assertTrue(texts(row(hall, 0)).contains(order(hall, 0).getJuli() + "km"));

        SmartRefreshLayout refresh = main.findViewById(R.id.refresh);
        await(refresh::autoLoadMore);
        // The second page takes the list from 5 to 7; a third load adds nothing, shows a
        // no-more-data toast and leaves 7 rows.
        await(() -> hall.getCount() == 7);
        await(refresh::autoLoadMore);
        awaitToast("无更多数据");
        assertEquals(7, hall.getCount());
    }

    @Test
    public void noFixShowsTheLocationError() {
        loggedIn();
        located(app);
        // A null last known GPS location leaves no fix, which the app reports in a dialog.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears later, so tapping its cancel button is retried; an AssertionError
        // from tapInDialog means it is not there yet.
        await(() -> {
            try {
                tapInDialog("取消");
                return true;
            } catch (AssertionError noDialogYet) {
                return false;
            }
        });
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("定位失败 code=404"));
        await(() -> ((SmartRefreshLayout) main.findViewById(R.id.refresh)).getState() == RefreshState.None);
    }

    @Test
    public void noPermissionOrNetworkEndsTheRefresh() {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh);
        // Without located(app) the screen requests a permission instead of loading, and the
        // refresh must still end.
        await(() -> shadowOf(main).getLastRequestedPermission() != null);
        await(() -> refresh.getState() == RefreshState.None);

        located(app);
        offline();
        await(refresh::autoRefresh);
        awaitNetworkError();
        await(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void acceptingTakesTheOrderAndRefreshes() {
        MainActivity main = openHall();
        String taken = order(hall(main), 0).getOrder_id();
        tap(row(hall(main), 0).findViewById(R.id.btn_accept));
        tapInDialog("是");
        awaitToast("接单成功");
        // The list is refilled to five orders and none of them is the accepted one.
        await(() -> hall(main).getCount() == 5 && !order(hall(main), 0).getOrder_id().equals(taken));
        for (int i = 0; i < 5; i++) {
            assertNotEquals(taken, order(hall(main), i).getOrder_id());
        }
    }

    @Test
    public void badgeCountsAcceptedOrdersAndHidesAtZero() {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.count);
        await(() -> count.getVisibility() == View.VISIBLE);
        // User 1 has two accepted orders, so the badge shows 2.
        assertEquals("2", count.getText().toString());

        prefs.edit().putInt("userid", 2).commit();
        // The activity is created and started but not resumed; forcing the badge visible before
        // resume shows that resume itself hides it when user 2 has no accepted orders.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).create().start();
        TextView none = other.get().findViewById(R.id.count);
        none.setVisibility(View.VISIBLE);
        other.resume();
        await(() -> none.getVisibility() == View.GONE);
    }

    @Test
    public void photosOpenWithoutReloadingTheHallOnReturn() {
        loggedIn();
        located(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView hall = hall(controller.get());
        await(() -> hall.getCount() == 5);
        await(((SmartRefreshLayout) controller.get().findViewById(R.id.refresh))::autoLoadMore);
        await(() -> hall.getCount() == 7);
        int withImages = 0;
        // Scans for the first of the 7 orders that has images, so the photo screen has something
        // to show.
        while (order(hall, withImages).getImages().isEmpty()) {
            withImages++;
        }
        tap(row(hall, withImages).findViewById(R.id.img));
        ShowPhotoActivity photos = started(ShowPhotoActivity.class);
        LinearLayout shown = photos.findViewById(R.id.photos);
        // One view per image of the order.
        assertEquals(order(hall, withImages).getImages().size(), shown.getChildCount());

        // Returning to the hall after the photo screen clears its isEnter flag and does not
        // reload; a reload would have cut the list back to the first 5.
        controller.pause().resume();
        assertFalse(ShowPhotoActivity.isEnter);
        pause();
        assertEquals(7, hall.getCount());
    }

    @Test
    public void tappingAnOrderOpensItsDetail() {
        MainActivity main = openHall();
        Order first = order(hall(main), 0);
        tap(row(hall(main), 0).findViewById(R.id.content));
        OrderDetailActivity detail = started(OrderDetailActivity.class);
        String shown = texts(detail.findViewById(R.id.detail));
        // The detail screen shows the tapped order's name, address and phone.
        assertTrue(shown.contains(first.getName()));
        assertTrue(shown.contains(first.getAddress()));
        assertTrue(shown.contains(first.getPhone()));
    }
}
