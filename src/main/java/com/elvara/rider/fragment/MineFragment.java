/*
 * Shows the rider's own page: name, avatar, balance, today's and total order money, and a per-type
 * list of order totals for today, this week or this month. Each onResume sends three posts:
 * statistics, the list and the balance. Each post is signed with a token made from an MD5 of a
 * fixed prefix and the current second timestamp. Views are filled from the Gson-parsed reply only
 * when its status is 200. The three tabs share the status field, which getList sends, so a tab
 * click sets status before it reloads the list. The toolbar menu opens a password dialog, an
 * account switch that clears preferences and returns to login, or the agreement screen.
 */
package com.elvara.rider.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.elvara.rider.activity.LoginActivity;
import com.elvara.rider.activity.UserAgreeActivity;
import com.elvara.rider.bean.BaseResult;
import com.elvara.rider.bean.HistoryData;
import com.elvara.rider.bean.HistoryDataResult;
import com.elvara.rider.bean.TotalCountResult;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment {

    /**
     * The bound views below are assigned by ButterKnife.bind in onCreateView, so they are null
     * before that call and after unbind.
     */
    @BindView(R.id.total_order_money)
    TextView total_order_money;
    @BindView(R.id.today_order_money)
    TextView today_order_money;
    @BindView(R.id.name)
    TextView name;
    /**
     * The adapter wraps datas itself, and getList refills that same list in place and notifies the
     * adapter, so datas must never be replaced by a new list.
     */
    private CommonAdapter<HistoryData> adapter;
    private List<HistoryData> datas = new ArrayList<>();
    @BindView(R.id.lv)
    ListView lv;

    @BindView(R.id.today)
    TextView today;
    @BindView(R.id.week)
    TextView week;
    @BindView(R.id.month)
    TextView month;
    @BindView(R.id.money)
    TextView money;
    /**
     * getList sends this value as the status parameter, and each tab handler returns early when
     * its own value is already set, so tapping the selected tab never refetches.
     */
    private int status = 1;//1:今天，2:本周，3本月
    /**
     * Assigned in onViewCreated, before onResume starts any request whose callback writes to it;
     * it holds head_pic, pwd and user_money.
     */
    private SharedPreferences mSp;

    @BindView(R.id.head_icon)
    QMUIRadiusImageView radiusImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binding has to happen here, because onViewCreated immediately uses name, lv and the tab
        // views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Without setHasOptionsMenu, onCreateOptionsMenu would not run and menu_mine would never
        // be inflated into this toolbar.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // Returns true for every item, so any click counts as handled, including ids the switch
        // does not match.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.update_pwd:
                        updatePwd();
                        break;
                    case R.id.change_account:
                        changeAccount();
                        break;
                    case R.id.agree:
                        Intent intent = new Intent(mContext, UserAgreeActivity.class);
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });


        name.setText(getUserName());
        mSp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Each row places realnum directly before unit with no separator, so a realnum of 3 with
        // unit "kg" shows as "3kg".
        adapter = new CommonAdapter<HistoryData>(mContext, R.layout.item_history, datas) {
            @Override
            public void getView(HistoryData data, int position, CommonViewHolder holder) {

                holder.setText(R.id.type_name, data.getType_name());
                holder.setText(R.id.realnum, data.getRealnum() + data.getUnit());
                holder.setText(R.id.total_money, data.getTotal_money());
            }
        };

        lv.setAdapter(adapter);

        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the selected tab does nothing; otherwise the tabs are restyled so only
                // today is red, status becomes 1, and the list reloads for today.
                if (status == 1) {
                    return;
                }
                today.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_red_left_radius15));
                today.setTextColor(getResources().getColor(R.color.white));
                week.setBackgroundColor(getResources().getColor(R.color.white));
                week.setTextColor(getResources().getColor(R.color.black));
                month.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_white_right_radius15));
                month.setTextColor(getResources().getColor(R.color.black));
                status = 1;
                getList();
            }
        });

        week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (status == 2) {
                    return;
                }

                today.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_white_left_radius15));
                today.setTextColor(getResources().getColor(R.color.black));
                // Unlike the outer tabs, week turns red through a plain background colour rather
                // than a drawable.
                week.setBackgroundColor(getResources().getColor(R.color.red));
                week.setTextColor(getResources().getColor(R.color.white));
                month.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_white_right_radius15));
                month.setTextColor(getResources().getColor(R.color.black));
                status = 2;
                getList();
            }
        });

        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for month: only month turns red, status becomes 3, and the list
                // reloads.
                if (status == 3) {
                    return;
                }
                today.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_white_left_radius15));
                today.setTextColor(getResources().getColor(R.color.black));
                week.setBackgroundColor(getResources().getColor(R.color.white));
                week.setTextColor(getResources().getColor(R.color.black));
                month.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_red_right_radius15));
                month.setTextColor(getResources().getColor(R.color.white));
                status = 3;
                getList();
            }
        });

        // With no stored head_pic, or an empty one, nothing is loaded and the image from the
        // layout stays.
        String pic = mSp.getString("head_pic", null);
        if (!TextUtils.isEmpty(pic)){
            // Backslashes are removed so escaped slashes in the stored URL, such as \/, become
            // plain /.
            pic = pic.replace("\\","");
            // fit and centerCrop scale the image to fill the view; ures_head shows while loading
            // and if the load fails.
            Picasso.with(mContext).load(pic).fit().centerCrop()
                    .error(R.drawable.ures_head)
                    .placeholder(R.drawable.ures_head)
                    .into(radiusImageView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so the toolbar shows only
        // menu_mine's entries.
        menu.clear();
        inflater.inflate(R.menu.menu_mine, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three requests run on every resume, so the totals, list and balance refresh when the
        // user returns from another screen.
        getData();
        getList();
        getMoney();
    }


    /**
     * Builds a dialog with old and new password fields; ok checks them and hands the trimmed
     * values to submitPwd, and cancel just closes the dialog.
     */
    private void updatePwd() {
        View view = getLayoutInflater().inflate(R.layout.layout_update_pwd, null);
        final EditText newpwd = view.findViewById(R.id.newpwd);
        final EditText oldpwd = view.findViewById(R.id.oldpwd);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancle = view.findViewById(R.id.cancle);
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(view);
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The check runs before trimming, so a field holding only spaces passes and is
                // then sent as an empty string.
                if (TextUtils.isEmpty(oldpwd.getText()) || TextUtils.isEmpty(newpwd.getText())) {
                    ToastUtils.showToast(mContext, "信息不能为空");
                    return;
                }
                submitPwd(oldpwd.getText().toString().trim(), newpwd.getText().toString().trim());

                // The dialog closes as soon as the request is started and does not wait for its
                // result.
                dialog.cancel();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    private void submitPwd(final String oldPwd, final String newPwd) {
        Map<String, Object> map = new HashMap<>();


        // Whole seconds; the same value is sent and is also appended twice to the prefix before
        // hashing, so a timestamp of 1000 hashes the prefix followed by "10001000".
        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        map.put("username", getAccount());
        map.put("oldPassword", oldPwd);
        map.put("newPassword", newPwd);
        map.put("timestamp", timestamp);
        map.put("token", MD5Utils.md5("YOUR_TOKEN_SALT" + timestamp + timestamp));
        loading("修改中...", true);
        NetWorkManager.getInstance().postSync("edit/password", map, new ICallBack() {
            @Override
            public void sucess(String result) {
                closeLoading();
                BaseResult baseResult = new Gson().fromJson(result,BaseResult.class);
                // If the reply cannot be parsed into a result, the callback ends here after
                // closing the loading indicator, with no message.
                if (baseResult==null){
                    return;
                }

                // Any status other than 200 is routed to fail, which shows the server's message
                // and calls closeLoading again.
                if (baseResult.getStatus()==200){
                    ToastUtils.showToast(mContext,"修改成功");
                    SharedPreferences.Editor edit = mSp.edit();
                    // The new password replaces pwd in preferences; commit writes it
                    // synchronously.
                    edit.putString("pwd",newPwd);
                    edit.commit();
                }else{
                    fail(baseResult.getMessage());
                }
            }

            @Override
            public void fail(String error) {
                ToastUtils.showToast(mContext, error);
                closeLoading();
            }

            @Override
            public void timeout() {
                ToastUtils.showToast(mContext, "网络超时");
                closeLoading();
            }
        });
    }

    /**
     * Fetches the balance with the same signed parameters; a failure or timeout does nothing, so
     * the previous text stays.
     */
    private void getMoney() {
        Map<String, Object> map = new HashMap<>();

        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        map.put("user_id", getUserId());
        map.put("timestamp", timestamp);
        map.put("token", MD5Utils.md5("YOUR_TOKEN_SALT" + timestamp + timestamp));

        NetWorkManager.getInstance().postSync("user/money", map, new ICallBack() {
            @Override
            public void sucess(String result) {

                TotalCountResult countResult = new Gson().fromJson(result, TotalCountResult.class);
                if (countResult != null && countResult.getStatus() == 200) {
                    money.setText("余额:" + countResult.getData().getMoney());
                    // The balance string is also cached under user_money.
                    mSp.edit().putString("user_money",countResult.getData().getMoney()).commit();
                }
            }

            @Override
            public void fail(String error) {
            }

            @Override
            public void timeout() {
            }
        });
    }


    /**
     * Shows a confirm dialog; ok logs the user out, and cancel only closes the dialog.
     */
    private void changeAccount() {
        View view = getLayoutInflater().inflate(R.layout.layout_message_dialog, null);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancle = view.findViewById(R.id.cancle);
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(view);
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing removes every stored key, including head_pic and pwd; push is then
                // turned off, login is started, and the host activity finishes.
                mSp.edit().clear().commit();
                PushManager.getInstance().turnOffPush(mContext);
                startActivity(new Intent(mContext, LoginActivity.class));
                getActivity().finish();
                dialog.cancel();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * Loads today's and total order money; only a 200 reply updates the two views, while failures
     * and timeouts leave them as they were.
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();

        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        map.put("user_id", getUserId());
        map.put("timestamp", timestamp);
        map.put("token", MD5Utils.md5("YOUR_TOKEN_SALT" + timestamp + timestamp));

        NetWorkManager.getInstance().postSync("order/datastatistical", map, new ICallBack() {
            @Override
            public void sucess(String result) {

                TotalCountResult countResult = new Gson().fromJson(result, TotalCountResult.class);
                if (countResult != null && countResult.getStatus() == 200) {
                    today_order_money.setText(countResult.getData().getToday_order_money());
                    total_order_money.setText(countResult.getData().getTotal_order_money());
                }
            }

            @Override
            public void fail(String error) {

            }

            @Override
            public void timeout() {

            }
        });
    }

    /**
     * The reply covers the range selected by status; the token is built the same way as in the
     * other requests.
     */
    private void getList() {
        Map<String, Object> map = new HashMap<>();

        int timestamp = TimeUtils.getSecondTimestamp(new Date());
        map.put("status", status);
        map.put("user_id", getUserId());
        map.put("timestamp", timestamp);
        map.put("token", MD5Utils.md5("YOUR_TOKEN_SALT" + timestamp + timestamp));

        NetWorkManager.getInstance().postSync("order/dataTimeData", map, new ICallBack() {
            @Override
            public void sucess(String result) {

                // The list is emptied before parsing, so a non-200 or unparsable reply leaves it
                // empty rather than showing the previous range; fail and timeout keep the old
                // rows.
                datas.clear();
                adapter.notifyDataSetChanged();
                HistoryDataResult dataResult = new Gson().fromJson(result, HistoryDataResult.class);
                if (dataResult != null && dataResult.getStatus() == 200) {
                    datas.addAll(dataResult.getData());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String error) {

            }

            @Override
            public void timeout() {

            }
        });
    }


}
