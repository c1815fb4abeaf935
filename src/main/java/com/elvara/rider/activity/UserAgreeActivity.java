/*
 * Shows the agreement and, when the rider taps agree, stores "user_agree" as true in the default
 * preferences and closes.
 */
package com.elvara.rider.activity;

import android.preference.PreferenceManager;
import android.view.View;

import com.elvara.common.activity.BaseActivity;
import com.elvara.rider.R;

/**
 * 用户协议及隐私政策: agreeing lets the rider log in.
 */
public class UserAgreeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_agree;
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the flag is saved before the previous screen
                // resumes and reads it.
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
