package com.elvara.rider.activity;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.elvara.common.activity.BaseActivity;
import com.elvara.common.utils.StatusBarCompat;
import com.elvara.rider.R;

/**
 * 用户协议及隐私政策: agreeing lets the rider log in.
 */
public class UserAgreeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFD406"));
        return R.layout.activity_user_agree;
    }

    @Override
    public void initView() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceManager.getDefaultSharedPreferences(UserAgreeActivity.this).edit()
                        .putBoolean("user_agree", true).commit();
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
