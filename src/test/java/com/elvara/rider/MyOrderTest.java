/*
 * Covers the rider's own orders screen, whose view pager holds accepted, finished and all orders,
 * plus the order-finish screen and the product row widget it is built from. myOrders logs in,
 * opens the screen and waits until the accepted tab shows the expected count, so later steps start
 * from a loaded list; tab reaches a page's ListView through the pager's adapter. Tests then
 * transfer and finish orders, cut the network, recreate the activity and check the row's
 * weight-times-price sum.
 */
package com.elvara.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvara.rider.activity.MyOrderActivity;
import com.elvara.rider.activity.OrderFinishActivity;
import com.elvara.rider.bean.PruductType;
import com.elvara.rider.view.ProductEditView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MyOrderTest extends RiderTest {

    private MyOrderActivity myOrders(int accepted) {
        loggedIn();
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // accepted is the row count the caller expects: 2 on a fresh session, 1 after an order was
        // finished.
        await(() -> tab(activity, 0).getCount() == accepted);
        pause();
        return activity;
    }

    private static ListView tab(MyOrderActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.contentViewPager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        // A page's fragment has no view until the pager has created it, so null is returned and
        // callers test for it before counting rows.
        return page == null ? null : page.findViewById(R.id.lv);
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    @Test
    public void tabsListAcceptedFinishedAndAllOrders() {
        MyOrderActivity activity = myOrders(2);
        QMUITabSegment tabs = activity.findViewById(R.id.tab);
        // Concatenating the three titles checks their text and order in one assertion.
        assertEquals("已接单已完成全部", "" + tabs.getTab(0).getText() + tabs.getTab(1).getText() + tabs.getTab(2).getText());
        String accepted = texts(row(tab(activity, 0), 0));
        // Only accepted orders show the transfer action and an appointment time.
        assertTrue(accepted.contains("已接单") && accepted.contains("转单") && accepted.contains("预约时间"));

        tabs.selectTab(1);
        await(() -> tab(activity, 1) != null && tab(activity, 1).getCount() == 4);
        String finished = texts(row(tab(activity, 1), 0));
        assertTrue(finished.contains("已完成") && finished.contains("完成时间") && !finished.contains("转单"));

        tabs.selectTab(2);
        await(() -> tab(activity, 2) != null && tab(activity, 2).getCount() == 5);
        SmartRefreshLayout refresh = (SmartRefreshLayout) tab(activity, 2).getParent();
        // Loading more on the all-orders tab adds one row, 5 to 6.
        await(refresh::autoLoadMore);
        await(() -> tab(activity, 2).getCount() == 6);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id, so it is found by type; tapping it finishes
        // the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void transferringHandsTheOrderBack() {
        MyOrderActivity activity = myOrders(2);
        tap(row(tab(activity, 0), 0).findViewById(R.id.zhuan));
        tapInDialog("是");
        awaitToast("转单成功");
        // The transferred order leaves the accepted tab, 2 rows down to 1.
        await(() -> tab(activity, 0).getCount() == 1);
    }

    @Test
    public void noNetworkEndsTheTransferAndTheRefresh() {
        MyOrderActivity activity = myOrders(2);
        offline();
        tap(row(tab(activity, 0), 0).findViewById(R.id.zhuan));
        tapInDialog("是");
        awaitNetworkError();
        // The transfer's progress dialog must close after the network error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SmartRefreshLayout refresh = (SmartRefreshLayout) tab(activity, 0).getParent();
        // Clearing toasts keeps the first network-error toast from satisfying the second wait.
        ShadowToast.reset();
        await(refresh::autoRefresh);
        awaitNetworkError();
        // The refresh must return to its idle state rather than keep spinning after the failure.
        await(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void recreatedTabsKeepTheirStatus() {
        loggedIn();
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        controller.recreate();
        // FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<position>; after
        // recreate the restored page 0 must still list the 2 accepted orders, so it kept which
        // status it shows.
        ListView accepted = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.contentViewPager + ":0").getView().findViewById(R.id.lv);
        await(() -> accepted.getCount() == 2);
    }

    @Test
    public void finishingWeighsEachTypeAndFinishesTheOrder() {
        MyOrderActivity activity = myOrders(2);
        tap(row(tab(activity, 0), 0).findViewById(R.id.finish));
        OrderFinishActivity finish = started(OrderFinishActivity.class);
        LinearLayout rows = finish.findViewById(R.id.rows);
        // The finish screen starts with one product row once it has loaded.
        await(() -> rows.getChildCount() == 1);
        View first = rows.getChildAt(0);
        type(first, R.id.weight, "2.5");
        type(first, R.id.price, "4");
        tap(first.findViewById(R.id.add));
        View second = rows.getChildAt(1);
        type(second, R.id.weight, "3");
        TextView total = finish.findViewById(R.id.total);
        // Row one gives 2.5 × 4 = 10; row two has a weight but no price, so it adds 0 and the
        // total reads 10.0.
        assertEquals("合计: ￥10.0", total.getText().toString());

        tap(finish.findViewById(R.id.submit));
        // Submitting is refused while a shown row lacks weight or price.
        awaitToast("请填写重量和单价");
        tap(second.findViewById(R.id.add));
        // Tapping add on the second row hides that row; it then no longer blocks submitting and
        // the total stays 10.0.
        assertEquals(View.GONE, second.getVisibility());
        assertEquals("合计: ￥10.0", total.getText().toString());
        tap(finish.findViewById(R.id.submit));
        awaitToast("订单已完成");
        assertTrue(finish.isFinishing());

        // Back on the orders screen only 1 accepted order remains.
        myOrders(1);
    }

    @Test
    public void productRowMultipliesWeightByPriceAndResetsOnANewType() {
        List<PruductType> types = new Gson().fromJson("[{id:1,type_name:'纸板',unit:'kg'},{id:3,type_name:'旧家电',unit:'台'}]",
                new TypeToken<List<PruductType>>() { }.getType());
        ProductEditView row = new ProductEditView(Robolectric.buildActivity(MyOrderActivity.class).setup().get());
        // 3 is matched against the type ids, not used as a list index: with two entries it selects
        // the second type, whose unit 台 labels the price.
        row.setTypes(types, 3);
        assertEquals("旧家电", row.getCurrType().getType_name());
        assertEquals("元/台", ((TextView) row.findViewById(R.id.label2)).getText().toString());
        TextView amount = row.findViewById(R.id.amount);
        type(row, R.id.price, "4");
        // A price with no weight yields 0.
        assertEquals("0", amount.getText().toString());
        type(row, R.id.weight, "2.5");
        // 2.5 × 4 = 10.
        assertEquals(10f, row.getMoney(), 0);
        type(row, R.id.price, "");
        assertEquals("0", amount.getText().toString());
        // An empty field or a lone dot counts as no number, so the amount stays 0 instead of
        // failing.
        type(row, R.id.price, ".");
        assertEquals("0", amount.getText().toString());
        type(row, R.id.price, "4");
        type(row, R.id.weight, ".");
        assertEquals("0", amount.getText().toString());

        type(row, R.id.price, "4");
        tap(row.findViewById(R.id.type));
        // Choosing another type switches the unit label to kg and clears the weight, so the amount
        // falls back to 0 although the price 4 remains.
        tapInDialog("纸板");
        assertEquals("纸板", row.getCurrType().getType_name());
        assertEquals("kg", ((TextView) row.findViewById(R.id.label1)).getText().toString());
        assertEquals("", row.getWeight());
        assertEquals("0", amount.getText().toString());
    }
}
