/*
 * Runs the rider's order-taking screen. A switch sends the open or closed state to the server.
 * While open, a pull-to-refresh list of nearby orders is loaded by first getting a location fix
 * and then posting it with a page number. The status label's text also serves as the state flag
 * that the refresh and location code check, and the preference key "isoff" keeps that state across
 * launches, where 1 means open. Pulling down resets paging and clears the list, pulling up appends
 * the next page, and accepting an order, going open or resuming the screen each trigger a refresh.
 */
package com.elvara.rider.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvara.common.list.adapter.CommonAdapter;
import com.elvara.common.list.holder.CommonViewHolder;
import com.elvara.common.net.ICallBack;
import com.elvara.common.net.NetWorkManager;
import com.elvara.common.utils.MD5Utils;
import com.elvara.common.utils.TimeUtils;
import com.elvara.common.utils.ToastUtils;
import com.elvara.rider.R;
import com.elvara.rider.activity.MyOrderActivity;
import com.elvara.rider.activity.OrderDetailActivity;
import com.elvara.rider.activity.ShowPhotoActivity;
import com.elvara.rider.bean.BaseResult;
import com.elvara.rider.bean.NumberResult;
import com.elvara.rider.bean.Order;
import com.elvara.rider.bean.OrderResult;
import com.elvara.rider.bean.SubmitResult;
import com.elvara.rider.manager.LocationManager;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcceptOrderFragment extends BaseFragment {

    private Unbinder unbinder;
    @BindView(R.id.check)
    Switch check;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.ll_order)
    LinearLayout ll_order;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.count)
    TextView tvNums;

    /**
     * Backing list shared with the adapter; every change to it here is followed by
     * notifyDataSetChanged so the ListView matches.
     */
    private List<Order> datas=new ArrayList<>();
    private CommonAdapter<Order> adapter;
    /**
     * Next page number to request; reset to 1 on pull-down refresh and advanced only when a page
     * returns at least one order.
     */
    private int page=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accept_order_center, container, false);
        unbinder = ButterKnife.bind(this, view);
        Toolbar toolBar = view.findViewById(R.id.toolbar);
        // The navigation button asks for confirmation and then finishes the host activity;
        // mContext is read only at click time, after onViewCreated has set it.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new QMUIDialog.MessageDialogBuilder(mContext)
                        .setMessage("是否确认退出程序?")
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                getActivity().finish();
                            }
                        })
                        .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This must run first, because BaseFragment.onViewCreated assigns mContext, which the
        // preference read below needs.
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A stored 1 means open, shown with the switch unchecked; anything else, including the
        // default 0 on first launch, shows closed with the switch checked.
        if(sp.getInt("isoff",0)==1){//接单
            check.setChecked(false);
            status.setText("营业中");
        }else{
            check.setChecked(true);
            status.setText("未营业");
        }
        // The listener is attached only after the initial setChecked above, so restoring the saved
        // state does not post a status change to the server.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOff) {
                // Checked means closed: the list is emptied at once, before the server answers,
                // and the loading dialog stays up until submitStatus's callback closes it.
                if(isOff){
                    loading("更改中...",false);
                    status.setText("未营业");
                    status.setTextColor(getResources().getColor(R.color.red));
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    submitStatus(true);
                }else{
                    loading("更改中...",false);
                    status.setText("营业中");
                    status.setTextColor(getResources().getColor(R.color.colorPrimary));
                    submitStatus(false);
                }
            }
        });

        // Row binder. Each click listener captures this row's order, so each action targets the
        // order drawn in that row.
        adapter =new CommonAdapter<Order>(getActivity(),R.layout.item_fragment_accept_order,datas) {
            @Override
            public void getView(Order order, int position, CommonViewHolder holder) {
                holder.setText(R.id.type_name,order.getType_name());
                holder.setText(R.id.amount,"￥"+order.getAmount());
                holder.setText(R.id.time,order.getGo_time_info());
                holder.setText(R.id.name, "预约人:"+order.getName());
                holder.setText(R.id.address,order.getAddress()+" | "+order.getJuli()+"km");
                if(!TextUtils.isEmpty(order.getImg_patch())){
                    // Backslashes are stripped from the image path before loading, e.g.
                    // "img\/a.jpg" becomes "img/a.jpg".
                    String url = order.getImg_patch().replace("\\","");
                    System.out.println("image url="+url);
                    holder.setImageByUrl(R.id.img,url);
                }else{
                    holder.setImageDrawable(R.id.img,R.drawable.load_image);
                }

                if(TextUtils.isEmpty(order.getLabel_name())){
                    holder.setVisiable(R.id.lable_name,View.GONE);
                }else{
                    holder.setVisiable(R.id.lable_name,View.VISIBLE);
                    holder.setText(R.id.lable_name,order.getLabel_name());
                }

                holder.getView(R.id.img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The photo viewer opens only when the order has a non-empty image list,
                        // and the whole order is passed as JSON under "data".
                        if(order.getImages()!=null&&order.getImages().size()>0){
                            Intent intent = new Intent(mContext,ShowPhotoActivity.class);
                            intent.putExtra("data",new Gson().toJson(order));
                            startActivity(intent);
                            getActivity().overridePendingTransition(0,0);
                        }
                    }
                });

                holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("data",new Gson().toJson(order));
                        startActivity(intent);
                        getActivity().overridePendingTransition(0,0);
                    }
                });

                holder.getView(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new QMUIDialog.MessageDialogBuilder(mContext)
                                .setTitle("确认接单?")
                                .addAction(0, "是", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        // The dialog is cancelled after the request starts;
                                        // receiveOrder shows its own loading dialog.
                                        receiveOrder(order.getOrder_id());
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

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext).setColorSchemeColors(getResources().getColor(R.color.colorPrimary)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Load-more keeps the current page number, so getData fetches that page and
                // appends it to the list.
                locationAndRefresh(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                    }
                });
            }

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {

                // While closed, no request is made and the spinner is simply stopped.
                if(status.getText().toString().equals("未营业")){
                    refreshLayout.finishRefresh();
                }else {
                    // Back to the first page with an emptied list, so the reload replaces the rows
                    // instead of appending to them.
                    page = 1;
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    locationAndRefresh(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                        }
                    });
                }
            }
        });

        lv.setAdapter(adapter);
        // getView() is non-null here because onCreateView has already returned the root view.
        lv.setEmptyView(getView().findViewById(R.id.empty));

        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, MyOrderActivity.class));
                getActivity().overridePendingTransition(0,0);
            }
        }); 

    }

    /**
     * Posts the new open or closed state, where isOff true means closed. The caller has already
     * shown a loading dialog and updated the label, and this callback closes the dialog.
     */
    private void submitStatus(final boolean isOff){

        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUserId());
        params.put("timestamp", timestamp);
        // The token is the MD5 of a fixed prefix followed by the second-level timestamp written
        // twice, e.g. timestamp 1700 gives prefix + "17001700". The other requests in this class
        // use the same scheme.
        params.put("token", MD5Utils.md5("TOKEN_SALT_PLACEHOLDER" + timestamp + timestamp));

        NetWorkManager.getInstance().postSync("master/isoff", params, new ICallBack() {
            @Override
            public void sucess(String result) {

                BaseResult baseResult = new Gson().fromJson(result, BaseResult.class);
                // Only status 200 counts as success. The isoff preference is then written as 0 for
                // closed or 1 for open, matching how onViewCreated reads it back.
                if(baseResult!=null&&baseResult.getStatus()==200){
                    ToastUtils.showToast(mContext,"更改状态成功");
                    if(isOff){
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                                .putInt("isoff",0).commit();
                    }else{
                        // Going open calls autoRefresh, which runs the onRefresh path and loads
                        // orders for the current location.
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                                .putInt("isoff",1).commit();
                        //变成接单状态,重新获取数据
                        refreshLayout.autoRefresh();
                    }
                }else{
                    // A non-200 reply goes through fail() so the server message is shown; a null
                    // parse result shows no message.
                    if(baseResult!=null) {
                        fail(baseResult.getMessage());
                    }
                }
                closeLoading();
                        }

            @Override
            public void fail(String message) {
                closeLoading();
                ToastUtils.showToast(mContext, message);

            }

            @Override
            public void timeout() {
                closeLoading();
                ToastUtils.showToast(mContext, "网络超时");
            }
        });

    }

    /**
     * Claims one order for this rider. Success needs both status 200 and a true data flag, after
     * which the list is auto-refreshed.
     */
    private void receiveOrder(String orderId){
        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("provider", "weixin");
        params.put("openid", "OPENID_PLACEHOLDER");
        params.put("user_id", getUserId());
        params.put("order_id", orderId);
        params.put("timestamp", timestamp);
        params.put("token", MD5Utils.md5("TOKEN_SALT_PLACEHOLDER" + timestamp + timestamp));
        // This loading dialog can be cancelled, unlike the one for the status change.
        loading("接单中...",true);

        NetWorkManager.getInstance().postSync("master/receiveOrder", params, new ICallBack() {
            @Override
            public void sucess(String result) {
                SubmitResult baseResult = new Gson().fromJson(result, SubmitResult.class);
                if(baseResult!=null&&baseResult.getStatus()==200&&baseResult.isData()){
                    ToastUtils.showToast(mContext,"接单成功");
                    refreshLayout.autoRefresh();
                }else{
                    if(baseResult!=null) {
                        fail(baseResult.getMessage());
                    }
                }
                closeLoading();
            }

            @Override
            public void fail(String message) {
                closeLoading();
                ToastUtils.showToast(mContext, message);
            }

            @Override
            public void timeout() {
                closeLoading();
                ToastUtils.showToast(mContext, "网络超时");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Gets a location fix, saves it and loads orders for it. The runnable finishes the refresh or
     * load-more spinner, and every branch runs it, either directly or through getData's callbacks.
     */
    private void locationAndRefresh(final Runnable runnable){
        //未营业
        if(status.getText().toString().equals("未营业")){
            runnable.run();
            return;
        }

        LocationManager.getInstance().startLocation(new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                System.out.println("reason="+reason);
                // On success the coordinates are saved as strings under last_lat and last_lon,
                // then passed to getData in longitude, latitude order.
                if(error==TencentLocation.ERROR_OK) {
                    System.out.println("lat="+location.getLatitude()+",lon="+location.getLongitude()+",addr="+location.getAddress()+location.getName());
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                    editor.putString("last_lat",String.valueOf(location.getLatitude()));
                    editor.putString("last_lon",String.valueOf(location.getLongitude()));
                    editor.commit();
                    getData(location.getLongitude(),location.getLatitude(),runnable);
                } else if (error == 2) {
                    runnable.run();
                    String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    1);
                        } else {
                            showLocError(error);
                        }
                    }
                } else { runnable.run(); showLocError(error);}
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {

            }
        });
    }

    /**
     * Shows the raw location error code in a dialog with a single cancel button.
     */
    private void showLocError(int code){
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("定位失败 code="+code)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the static ShowPhotoActivity.isEnter flag is set, this resume clears it and skips
        // reloading, so the list and badge stay as they were. Otherwise both the list and the
        // count are reloaded.
        if(ShowPhotoActivity.isEnter) {
            ShowPhotoActivity.isEnter = false;
        }else {
            refreshLayout.autoRefresh();
            getNums();
        }

    }

    /**
     * Fetches the rider's order count for the tvNums badge: a count of 0 hides the badge, and 3,
     * for example, shows "3".
     */
    private void getNums() {
        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUserId());
        params.put("timestamp", timestamp);
        params.put("token", MD5Utils.md5("TOKEN_SALT_PLACEHOLDER" + timestamp + timestamp));

        NetWorkManager.getInstance().postSync("master/getOrderNums", params, new ICallBack() {
            @Override
            public void sucess(String result) {

                NumberResult baseResult = new Gson().fromJson(result, NumberResult.class);
                if(baseResult!=null&&baseResult.getStatus()==200){
                    int orders = baseResult.getData().getOrders_nums();
                    if(orders==0){
                        tvNums.setVisibility(View.GONE);
                    }else{
                        tvNums.setVisibility(View.VISIBLE);
                        tvNums.setText(orders+"");
                    }
                }else{
                    if(baseResult!=null) {
                        fail(baseResult.getMessage());
                    }
                }
            }

            @Override
            public void fail(String message) {
                // No loading dialog is involved in this request, so failures only show a toast.
                ToastUtils.showToast(mContext, message);
            }

            @Override
            public void timeout() {
                ToastUtils.showToast(mContext, "网络超时");
            }
        });

    }

    /**
     * Posts one page of orders with status 0 for the given position; the runnable stops the
     * spinner on success, failure or timeout.
     */
    private void getData(double longitude,double latitude,final Runnable runnable){
        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", getUserId());
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("status", 0);
        params.put("page_no", page);
        params.put("timestamp", timestamp);
        params.put("token", MD5Utils.md5("TOKEN_SALT_PLACEHOLDER" + timestamp + timestamp));
        NetWorkManager.getInstance().postSync("master/orderList", params, new ICallBack() {
            @Override
            public void sucess(String result) {

                // The spinner is stopped before parsing, so it ends even when the reply is not a
                // success.
                if(runnable!=null)runnable.run();

                OrderResult orderResult = new Gson().fromJson(result, OrderResult.class);
                if(orderResult!=null&&orderResult.getStatus()==200){
                    // This local list shadows the field, hence the qualified
                    // AcceptOrderFragment.this.datas below.
                    List<Order> datas = orderResult.getData();
                    if(datas!=null&&datas.size()>0){

                        // The page advances only on a non-empty page: page 1 returning 10 orders
                        // sets page to 2 for the next load-more. An empty page leaves it unchanged
                        // and shows a no-more-data toast.
                        page=page+1;
                        AcceptOrderFragment.this.datas.addAll(orderResult.getData());
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showToast(mContext,"无更多数据");
                    }
                }else{
                    if(orderResult!=null) {
                        fail(orderResult.getMessage());
                    }
                }
            }

            @Override
            public void fail(String message) {
                ToastUtils.showToast(mContext, message);
                if(runnable!=null)runnable.run();
            }

            @Override
            public void timeout() {
                if(runnable!=null)runnable.run();
                ToastUtils.showToast(mContext, "网络超时");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the ButterKnife bindings; the null check covers a fragment destroyed before
        // onCreateView ran.
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }


}
