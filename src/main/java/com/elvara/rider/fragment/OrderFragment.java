/*
 * Shows a paged list of orders filtered by one status code, with pull-to-refresh and load-more,
 * and lets the rider open an order's detail, finish it, or ask to transfer it. getData posts the
 * status and current page to the order list endpoint and appends what comes back to datas, the
 * list the adapter renders. page advances only when a page brings orders, and a refresh clears
 * datas and resets page to 1 before fetching. onResume triggers a refresh, so the list reloads
 * from the first page each time the fragment comes back into view.
 */
package com.elvara.rider.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvara.common.list.adapter.CommonAdapter;
import com.elvara.common.list.holder.CommonViewHolder;
import com.elvara.common.net.ICallBack;
import com.elvara.common.net.NetWorkManager;
import com.elvara.common.utils.MD5Utils;
import com.elvara.common.utils.TimeUtils;
import com.elvara.common.utils.ToastUtils;
import com.elvara.rider.R;
import com.elvara.rider.activity.OrderDetailActivity;
import com.elvara.rider.activity.OrderFinishActivity;
import com.elvara.rider.bean.BaseResult;
import com.elvara.rider.bean.Order;
import com.elvara.rider.bean.OrderResult;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseFragment {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;

    /**
     * Backing list handed to the adapter; it is only cleared and appended in place, never
     * replaced, so the adapter keeps rendering this same instance.
     */
    private List<Order> datas = new ArrayList<>();
    /**
     * Holds the next page to request: it starts at 1 and is bumped after each non-empty page, so
     * after pages 1 and 2 have loaded it is 3.
     */
    private int page = 1; //当前页数

    /**
     * Sent as the list filter; the adapter treats 1 as an accepted order and any other value as
     * completed.
     */
    private int status;

    private CommonAdapter<Order> adapter;

    /**
     * Empty constructor lets the framework recreate the fragment; status is then restored from the
     * arguments bundle in onCreateView.
     */
    public OrderFragment() {
    }

    /**
     * status goes into the arguments as well as the field because arguments survive recreation
     * through the empty constructor and the field does not.
     */
    public OrderFragment(int status){
        this.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads status back from the arguments so a recreated instance requests the same filter.
        status = getArguments().getInt("status");
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext).setColorSchemeColors(getResources().getColor(R.color.colorPrimary)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the current page and appends it; the runnable stops the
                // footer animation once the request ends in any outcome.
                getData(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                    }
                });
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page and emptying the list before the request makes page 1 replace the
                // old rows instead of being appended after them.
                page = 1;
                datas.clear();
                adapter.notifyDataSetChanged();
                getData(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });
        adapter = new CommonAdapter<Order>(getActivity(), R.layout.item_my_order, datas) {
            @Override
            public void getView(Order order, int pos, CommonViewHolder holder) {
                // Status 1 shows the appointment time and both action buttons; any other status
                // shows the completion time and hides them. Each branch sets the same views, so a
                // row's look depends only on the current order.
                if (order.getStatus() == 1) {
                    holder.setText(R.id.time, "预约时间: " + order.getGo_time_info());
                    holder.setText(R.id.status, "已接单");
                    holder.getView(R.id.status).setBackground(getResources().getDrawable(R.drawable.tv_status_bg));
                    holder.setVisiable(R.id.finish, View.VISIBLE);
                    holder.setVisiable(R.id.zhuan, View.VISIBLE);
                } else {
                    // The finish time is in seconds and Date wants milliseconds, so 1,000 seconds
                    // becomes 1,000,000 ms; the long literal keeps the multiplication in long
                    // arithmetic.
                    holder.setText(R.id.time, "完成时间: " + TimeUtils.getSimpleTimeStr(new Date(order.getFinish_time() * 1000L)));
                    holder.setText(R.id.status, "已完成");
                    holder.getView(R.id.status).setBackground(getResources().getDrawable(R.drawable.tv_status_bg2));
                    holder.setVisiable(R.id.finish, View.GONE);
                    holder.setVisiable(R.id.zhuan, View.GONE);
                }
                holder.setText(R.id.type_name, order.getType_name());
                holder.setText(R.id.remark, order.getOrder_note());
                holder.setText(R.id.name, order.getName() + "   " + order.getPhone());
                holder.setText(R.id.address, order.getAddress());
                holder.setText(R.id.reclaim_name, order.getReclaim_name());
                holder.setText(R.id.created_at_info, order.getCreated_at_info());
                // The label view is hidden when the order has no label name, so no empty badge is
                // shown.
                if (TextUtils.isEmpty(order.getLabel_name())) {
                    holder.setVisiable(R.id.lable_name, View.GONE);
                } else {
                    holder.setVisiable(R.id.lable_name, View.VISIBLE);
                    holder.setText(R.id.lable_name, order.getLabel_name());
                }
                // Listeners are set on every bind and capture this row's order, so the buttons act
                // on the order currently shown.
                holder.getView(R.id.finish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, OrderFinishActivity.class);
                        // The whole order is passed to the next screen as a JSON string under the
                        // "data" key; overridePendingTransition(0, 0) turns off the switch
                        // animation.
                        intent.putExtra("data", new Gson().toJson(order));
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                });
                holder.getView(R.id.zhuan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Transfer needs confirmation: only the positive action calls zhuanOrder,
                        // and both actions close the dialog.
                        new QMUIDialog.MessageDialogBuilder(mContext).setTitle("确认转单求助?")
                                .addAction(0, "是", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        zhuanOrder(order.getOrder_id());
                                        dialog.cancel();
                                    }
                                })
                                .addAction(0, "否", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.cancel();
                                    }
                                })
                                .show();

                    }
                });
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // No header views are added to this list, so the clicked position indexes datas
                // directly.
                intent.putExtra("data", new Gson().toJson(datas.get(position)));
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, including the return from the detail or finish screen, so
        // changes made there show up.
        refreshLayout.autoRefresh();
    }

    /**
     * Posts a transfer request for one order id behind a blocking loading dialog, then refreshes
     * the list on success.
     */
    private void zhuanOrder(String id) {
        // Timestamp in seconds; it is sent in the params and also feeds the token.
        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUserId());
        params.put("order_id", id);
        params.put("timestamp", timestamp);
        // The token is the MD5 of a fixed prefix followed by the timestamp written twice.
        params.put("token", MD5Utils.md5("YOUR_API_SALT" + timestamp + timestamp));
        loading("转单中...", true);
        NetWorkManager.getInstance().postSync("order/turnOrder", params, new ICallBack() {
            @Override
            public void sucess(String response) {
                BaseResult result = new Gson().fromJson(response, BaseResult.class);
                if (result != null && result.getStatus() == 200) {
                    ToastUtils.showToast(mContext, "转单成功");
                    // After a successful transfer the list is refreshed from page 1 so it shows
                    // the order's new state.
                    refreshLayout.autoRefresh();
                } else if (result != null) {
                    // A non-200 reply goes through fail, which shows the server message; a null
                    // parse result only closes the loading dialog.
                    fail(result.getMessage());
                }
                closeLoading();
            }

            @Override
            public void fail(String errorMessage) {
                closeLoading();
                ToastUtils.showToast(mContext, errorMessage);
            }

            @Override
            public void timeout() {
                closeLoading();
                ToastUtils.showToast(mContext, "网络超时");
            }
        });
    }

    /**
     * Fetches the current page for this status and appends it to datas; runnable is the hook that
     * stops the refresh layout's indicator.
     */
    private void getData(Runnable runnable) {
        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("provider", "weixin");
        params.put("user_id", getUserId());
        params.put("status", status);
        params.put("page_no", page);
        params.put("timestamp", timestamp);
        params.put("token", MD5Utils.md5("YOUR_API_SALT" + timestamp + timestamp));
        NetWorkManager.getInstance().postSync("master/orderList", params, new ICallBack() {
            @Override
            public void sucess(String response) {
                // The runnable runs before parsing, so the indicator stops even if the reply
                // cannot be used.
                if (runnable != null) {
                    runnable.run();
                }
                OrderResult result = new Gson().fromJson(response, OrderResult.class);
                if (result != null) {
                    if (result.getStatus() == 200) {
                        List<Order> data = result.getData();
                        // An empty or missing page only shows a toast and leaves page unchanged,
                        // so the next load-more asks for the same page again.
                        if (data != null && data.size() > 0) {
                            datas.addAll(data);
                            adapter.notifyDataSetChanged();
                            page++;
                        } else {
                            ToastUtils.showToast(mContext, "无更多数据");
                        }
                    } else {
                        // A non-200 status reuses fail to toast the server message.
                        fail(result.getMessage());
                    }
                }
            }

            @Override
            public void fail(String errorMessage) {
                ToastUtils.showToast(mContext, errorMessage);
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void timeout() {
                ToastUtils.showToast(mContext, "网络超时");
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

}
