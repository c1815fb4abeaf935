/*
 * Home screen holding two tabs: an order fragment and a "mine" fragment. Both are added once to
 * R.id.content and then shown or hidden by SwitchTo, which also recolours the tab labels and
 * icons. currTab records the visible tab so tapping the active tab does nothing. The activity
 * initialises and turns on push, touches LocationManager, and stops KeepAliveService whenever it
 * finishes, including when the user confirms exit from the back-key dialog.
 */
package com.elvara.rider.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.elvara.common.activity.BaseActivity;
import com.elvara.common.utils.StatusBarCompat;
import com.elvara.rider.R;
import com.elvara.rider.app.MyApplication;
import com.elvara.rider.fragment.AcceptOrderFragment;
import com.elvara.rider.fragment.MineFragment;
import com.elvara.rider.manager.LocationManager;
import com.elvara.rider.service.KeepAliveService;
import com.igexin.sdk.PushManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.tab_home)
    LinearLayout tab_home;
    @BindView(R.id.tab_mine)
    LinearLayout tab_mine;
    @BindView(R.id.tvOrder)
    TextView tvOrder;
    @BindView(R.id.tvMine)
    TextView tvMine;

    @BindView(R.id.imgOrder)
    ImageView imgOrder;
    @BindView(R.id.imgMine)
    ImageView imgMine;

    private AcceptOrderFragment orderFragment;
    private MineFragment mineFragment;

    /**
     * 0 is the order tab and 1 the mine tab; SwitchTo is the only writer.
     */
    private int currTab = 0;//当前所在页面

    @Override
    public int getLayoutId() {
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFD406"));
        return R.layout.activity_main;
    }

    @Override
    public void initView() {

        // Must run before the tab listeners can fire, because SwitchTo hides and shows the
        // fragments created here.
        initFragment();

        tab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currTab == 0) {
                    return;
                }
                SwitchTo(0);
            }
        });

        tab_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currTab == 1) {
                    return;
                }
                SwitchTo(1);
            }
        });
        //初始化个推
        PushManager.getInstance().initialize(MyApplication.application);
    }

    @Override
    public void finish() {
        //关闭服务
        stopService(new Intent(this, KeepAliveService.class));
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by a confirmation dialog. Only "确定" finishes, which
        // through the finish override also stops the service.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("是否确认退出程序?")
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            finish();

                        }
                    })
                    .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.cancel();
                        }
                    })
                    .show();
            return true;                     // 已处理，不需要再传给父类

        }

        return super.onKeyDown(keyCode, event);
    }


    //初始化fragment并显示首页
    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        orderFragment = new AcceptOrderFragment();
        mineFragment = new MineFragment();

        // Both fragments stay attached for the life of the activity; switching tabs only toggles
        // visibility, so each keeps its state.
        transaction.add(R.id.content, orderFragment, "orderFragment");
        transaction.add(R.id.content, mineFragment, "mineFragment");
        // 提交事务
        transaction.commit();

        // Queued after the add transaction, so the fragments exist when it hides the mine tab and
        // shows the order tab.
        SwitchTo(0);

    }

    //切换fragment
    private void SwitchTo(int position) {
        currTab = position;
        System.out.println("主页菜单position" + position);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (position) {
            case 0:
                ft.hide(mineFragment);
                ft.show(orderFragment);
                // commitAllowingStateLoss lets a tab switch go through even after the activity
                // state has been saved, though that change is lost if the state is later restored.
                ft.commitAllowingStateLoss();

                // The selected tab gets tab_select_color and the _sel icon, while the other goes
                // back to black and the plain icon; case 1 mirrors this.
                tvOrder.setTextColor(getResources().getColor(R.color.tab_select_color));
                tvMine.setTextColor(getResources().getColor(R.color.black));

                imgOrder.setImageDrawable(getResources().getDrawable(R.drawable.index_sel));
                imgMine.setImageDrawable(getResources().getDrawable(R.drawable.ures));
                break;
            case 1:
                ft.hide(orderFragment);
                ft.show(mineFragment);
                ft.commitAllowingStateLoss();

                tvOrder.setTextColor(getResources().getColor(R.color.black));
                tvMine.setTextColor(getResources().getColor(R.color.tab_select_color));

                imgOrder.setImageDrawable(getResources().getDrawable(R.drawable.index));
                imgMine.setImageDrawable(getResources().getDrawable(R.drawable.ures_sel));
                break;

        }

    }


    @Override
    public void initData() {
        // The returned instance is not used, so any work LocationManager does happens in obtaining
        // it.
        LocationManager.getInstance();
        //推送未开启时开启推送
        if (!PushManager.getInstance().isPushTurnedOn(this)) {
            PushManager.getInstance().turnOnPush(this);
        }
    }


}
