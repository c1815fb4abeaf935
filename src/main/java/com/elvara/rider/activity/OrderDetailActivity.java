/*
 * Reads the Order sent as JSON in the "data" extra and shows its fields as one block of labelled
 * lines.
 */
package com.elvara.rider.activity;

import android.widget.TextView;

import com.elvara.common.activity.BaseActivity;
import com.elvara.rider.R;
import com.elvara.rider.bean.Order;
import com.google.gson.Gson;

/**
 * 订单详情: the order passed as JSON in "data".
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // Needs the "data" extra; a field absent from the JSON shows as the word null in the text.
        Order order = new Gson().fromJson(getIntent().getStringExtra("data"), Order.class);
        ((TextView) findViewById(R.id.detail)).setText("类型: " + order.getType_name()
                + "\n预约人: " + order.getName() + "   " + order.getPhone()
                + "\n地址: " + order.getAddress()
                + "\n预约时间: " + order.getGo_time_info()
                + "\n备注: " + order.getOrder_note()
                + "\n金额: ￥" + order.getAmount()
                + "\n标签: " + order.getLabel_name());
    }
}
