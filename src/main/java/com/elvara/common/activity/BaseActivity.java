package com.elvara.common.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.elvara.common.weight.LoadingDialog;

/**
 * Base of the screens: sets the layout, binds its views, then runs initView() and initData().
 */
public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public void loading(String message, boolean isCancelable) {
        closeLoading();
        loadingDialog = new LoadingDialog.Builder(this)
                .setMessage(message)
                .setCancelable(isCancelable)
                .create();
        loadingDialog.show();
    }

    public void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
