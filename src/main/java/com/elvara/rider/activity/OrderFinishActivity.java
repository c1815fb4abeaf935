/*
 * Lets the rider record what was collected for an order: after the product types load from
 * master/typeList, each row picks a type and takes a weight and a price, a running total is kept,
 * and submit sends the rows as JSON to master/finishOrder. Rows are only hidden, never removed, so
 * getRows() decides which count. Both requests carry the signed parameters from params().
 */
package com.elvara.rider.activity;

import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvara.common.activity.BaseActivity;
import com.elvara.common.net.ICallBack;
import com.elvara.common.net.NetWorkManager;
import com.elvara.common.utils.MD5Utils;
import com.elvara.common.utils.TimeUtils;
import com.elvara.common.utils.ToastUtils;
import com.elvara.rider.R;
import com.elvara.rider.bean.BaseResult;
import com.elvara.rider.bean.Order;
import com.elvara.rider.bean.PruductTypeResult;
import com.elvara.rider.view.ProductEditView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完成订单: one ProductEditView row per product type collected, a total, and submit.
 */
public class OrderFinishActivity extends BaseActivity {
    /**
     * Parsed from the "data" extra in initView; submit uses its order_id.
     */
    private Order order;
    private LinearLayout rows;
    private TextView total;
    /**
     * Set when the type list loads; every row added later offers these types.
     */
    private PruductTypeResult types;

    /**
     * Recomputes the total after any text change; addRow hands it to each row.
     */
    private final TextWatcher totalWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateTotal();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_finish;
    }

    @Override
    public void initView() {
        order = new Gson().fromJson(getIntent().getStringExtra("data"), Order.class);
        rows = findViewById(R.id.rows);
        total = findViewById(R.id.total);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    public void initData() {
        NetWorkManager.getInstance().postSync("master/typeList", params(), new ICallBack() {
            @Override
            public void sucess(String result) {
                types = new Gson().fromJson(result, PruductTypeResult.class);
                // Only a status of 200 adds the first row; another status shows its message, and
                // an unparsable reply does nothing.
                if (types != null && types.getStatus() == 200) {
                    addRow();
                } else if (types != null) {
                    fail(types.getMessage());
                }
            }

            @Override
            public void fail(String message) {
                ToastUtils.showToast(OrderFinishActivity.this, message);
            }

            @Override
            public void timeout() {
                ToastUtils.showToast(OrderFinishActivity.this, "网络超时");
            }
        });
    }

    /**
     * The first row's add button adds a row; an added row's button takes that row out again.
     */
    private void addRow() {
        final ProductEditView row = new ProductEditView(this);
        row.setTypes(types.getData(), -1);
        // Decided when the row is made: the first row keeps the add button, later ones get "－" as
        // a remove button.
        final boolean first = rows.getChildCount() == 0;
        if (!first) {
            ((TextView) row.findViewById(R.id.add)).setText("－");
        }
        row.setAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (first) {
                    addRow();
                } else {
                    // The row is flagged and hidden rather than removed, so getRows() skips it in
                    // the total and in submit.
                    row.setDelete(true);
                    row.setVisibility(View.GONE);
                    updateTotal();
                }
            }
        }, totalWatcher);
        rows.addView(row);
        updateTotal();
    }

    private void updateTotal() {
        float money = 0;
        for (ProductEditView row : getRows()) {
            money += row.getMoney();
        }
        // Two live rows worth 12.5 and 3 show "合计: ￥15.5".
        total.setText("合计: ￥" + money);
    }

    /**
     * Child order on screen, without rows flagged as deleted.
     */
    private List<ProductEditView> getRows() {
        List<ProductEditView> list = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ProductEditView row = (ProductEditView) rows.getChildAt(i);
            if (!row.isDelete()) {
                list.add(row);
            }
        }
        return list;
    }

    private void submit() {
        List<Map<String, Object>> goods = new ArrayList<>();
        for (ProductEditView row : getRows()) {
            // One live row with an empty weight or price stops the whole submit before anything is
            // sent.
            if (TextUtils.isEmpty(row.getWeight()) || TextUtils.isEmpty(row.getPrice())) {
                ToastUtils.showToast(this, "请填写重量和单价");
                return;
            }
            Map<String, Object> item = new HashMap<>();
            item.put("type_id", row.getCurrType().getId());
            item.put("weight", row.getWeight());
            item.put("price", row.getPrice());
            goods.add(item);
        }
        // Empty when no row was ever added, such as when the type list did not load.
        if (goods.isEmpty()) {
            return;
        }
        Map<String, Object> params = params();
        params.put("order_id", order.getOrder_id());
        // The rows go as one JSON array string under "goods", each with type_id, weight and price.
        params.put("goods", new Gson().toJson(goods));
        // Cancelable, so the rider can dismiss the spinner while the request still runs.
        loading("提交中...", true);
        NetWorkManager.getInstance().postSync("master/finishOrder", params, new ICallBack() {
            @Override
            public void sucess(String result) {
                closeLoading();
                BaseResult baseResult = new Gson().fromJson(result, BaseResult.class);
                if (baseResult != null && baseResult.getStatus() == 200) {
                    ToastUtils.showToast(OrderFinishActivity.this, "订单已完成");
                    // The screen closes only on status 200; on another status it stays with the
                    // entries kept.
                    finish();
                } else if (baseResult != null) {
                    fail(baseResult.getMessage());
                }
            }

            @Override
            public void fail(String message) {
                closeLoading();
                ToastUtils.showToast(OrderFinishActivity.this, message);
            }

            @Override
            public void timeout() {
                closeLoading();
                ToastUtils.showToast(OrderFinishActivity.this, "网络超时");
            }
        });
    }

    private Map<String, Object> params() {
        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        Map<String, Object> params = new HashMap<>();
        // A rider id not yet stored is sent as 0.
        params.put("user_id", PreferenceManager.getDefaultSharedPreferences(this).getInt("userid", 0));
        params.put("timestamp", timestamp);
        // The token is the MD5 of a fixed prefix followed by the timestamp written twice, so it
        // changes every second and matches the timestamp sent beside it.
        params.put("token", MD5Utils.md5("YOUR_API_SALT" + timestamp + timestamp));
        return params;
    }
}
