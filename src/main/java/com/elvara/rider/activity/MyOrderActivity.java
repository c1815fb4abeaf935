/*
 * Order list screen with three pages: a ViewPager of OrderFragment instances built with 1, 2 and
 * 9, and a QMUITabSegment whose three tabs are linked to it. Tabs and pages are matched by
 * position, so "已接单" shows OrderFragment(1), "已完成" OrderFragment(2), and "全部" OrderFragment(9).
 * Both the toolbar's navigation button and finish close the screen without an exit animation.
 */
package com.elvara.rider.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.elvara.common.activity.BaseActivity;
import com.elvara.common.list.adapter.MyFragmentPagerAdapter;
import com.elvara.common.utils.StatusBarCompat;
import com.elvara.rider.R;
import com.elvara.rider.fragment.OrderFragment;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab)
    QMUITabSegment tabSegment;
    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter mPagerAdapter;

    @Override
    public int getLayoutId() {
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFD406"));
        return R.layout.activity_my_order;
    }

    @Override
    public void initView() {

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // One builder is reused for all tabs; each setText and colour call changes it before the
        // next build.
        QMUITabBuilder builder = tabSegment.tabBuilder().setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        // The order of these adds must match the order of the addTab calls below, since tabs and
        // pages are paired by index.
        fragments.add(new OrderFragment(1));
        fragments.add(new OrderFragment(2));
        fragments.add(new OrderFragment(9));
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mContentViewPager.setAdapter(mPagerAdapter);
        // false skips the scroll animation when showing the first page.
        mContentViewPager.setCurrentItem(0, false);
        tabSegment.setIndicator(new QMUITabIndicator(8, false, true));
        tabSegment.addTab(
                builder.setText("已接单")
                        .setNormalColor(getResources().getColor(R.color.black))
                        .setSelectColor(getResources().getColor(R.color.red)).build(this)
        );

        tabSegment.addTab(
                builder.setText("已完成")
                        .setNormalColor(getResources().getColor(R.color.black))
                        .setSelectColor(getResources().getColor(R.color.red)).build(this)
        );

        tabSegment.addTab(
                builder.setText("全部")
                        .setNormalColor(getResources().getColor(R.color.black))
                        .setSelectColor(getResources().getColor(R.color.red)).build(this)
        );

        // Called after the tabs are added, so the segment links these tabs with the pager's pages.
        tabSegment.setupWithViewPager(mContentViewPager, false);
        tabSegment.setMode(QMUITabSegment.MODE_FIXED);
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {
                // Double-tapping a tab removes its sign count badge; the other selection callbacks
                // do nothing.
                tabSegment.clearSignCountView(index);
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit transition is replaced by none.
        overridePendingTransition(0, 0);
    }

}
