/*
 * Every screen extends this: onCreate fixes the order layout, view binding, toolbar back arrow,
 * initView(), then initData(), so subclasses find their views ready in both hooks. loading() and
 * closeLoading() share one LoadingDialog field, so at most one spinner per screen is tracked.
 */
package com.elvara.common.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.elvara.common.R;
import com.elvara.common.weight.LoadingDialog;

/**
 * Base of the screens: sets the layout, binds its views, lets the toolbar's arrow go back, then runs
 * initView() and initData().
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the last spinner made by loading(); it is kept after dismiss and replaced on the next
     * call.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding needs the content view set first, or the bound views are not found.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // the arrow of a screen's toolbar closes the screen
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // initView runs before initData, so views and fields set there are ready when data loading
        // starts.
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public void loading(String message, boolean isCancelable) {
        // Dismisses the current spinner first, so a second call does not leave the old one on
        // screen when the field is overwritten.
        closeLoading();
        loadingDialog = new LoadingDialog.Builder(this)
                .setMessage(message)
                .setCancelable(isCancelable)
                .create();
        loadingDialog.show();
    }

    public void closeLoading() {
        // Safe to call before any loading() or twice in a row: a null or already hidden dialog is
        // skipped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
