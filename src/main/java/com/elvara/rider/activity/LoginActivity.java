/*
 * Login screen for the rider app. It goes straight to MainActivity when default SharedPreferences
 * already hold a user id, an account, and a push client id matching the one sent at the last
 * login; otherwise it lets the user type credentials and posts them to the "login" endpoint. A
 * successful login writes the user fields, account, password and submitted cid into the same
 * preferences that initData reads on the next start. It then turns on push, starts
 * KeepAliveService and closes this screen.
 */
package com.elvara.rider.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvara.common.activity.BaseActivity;
import com.elvara.common.net.ICallBack;
import com.elvara.common.net.NetWorkManager;
import com.elvara.common.utils.StatusBarCompat;
import com.elvara.common.utils.ToastUtils;
import com.elvara.rider.R;
import com.elvara.rider.bean.LoginUser;
import com.elvara.rider.bean.User;
import com.elvara.rider.service.KeepAliveService;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.username)
    EditText etName;
    @BindView(R.id.password)
    EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity is already the root of this task, this instance closes itself
        // instead of stacking a second login screen.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFD306"));
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // Prefills the form from the last successful login; the password is restored only when an
        // account was saved, and defaults to an empty string.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String account = preferences.getString("account", null);
        if (!TextUtils.isEmpty(account)) {
            etName.setText(account);
            etPwd.setText(preferences.getString("pwd", ""));
        }
        // The permission request runs on a separate thread, and its outcome is not used here,
        // since onRequestPermissionsResult only calls super.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requirePermission();
            }
        }).start();

    }

    /**
     * Shown by submit when "user_agree" is not set. "阅读" opens UserAgreeActivity and "取消" only
     * closes the dialog, so login is never sent from here and the user must press login again.
     */
    private void showAgree() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("请阅读并同意以下协议")
                .setMessage("为保障你的个人信息安全，使用登录功能需要你先阅读并同意<<用户协议及隐私政策>>")
                .addAction(0, "阅读", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        Intent intent = new Intent(LoginActivity.this, UserAgreeActivity.class);
                        startActivity(intent);
                        dialog.cancel();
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


    @Override
    protected void onResume() {
        super.onResume();
    }


    private void requirePermission() {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Same list as permissions plus ACCESS_BACKGROUND_LOCATION, which exists as a separate
        // permission only from Android Q, hence the SDK check below.
        String[] permissionsq = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ActivityCompat.requestPermissions(this, permissionsq, 1);
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void initData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int userId = preferences.getInt("userid", -1);
        String account = preferences.getString("account", null);
        String cid = preferences.getString("cid", null);
        String submitCid = preferences.getString("submit_cid", "");
        // Auto-login happens only when all four conditions hold. submitCid defaults to "" so
        // equals cannot hit null, and the isEmpty(cid) test stops an empty cid from matching that
        // default. Example: cid "abc" with submit_cid "abc" goes straight to MainActivity; if cid
        // has since become "xyz", the screen stays so the next login sends the new cid.
        if (userId > -1 && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(cid) && submitCid.equals(cid)) {
            startActivity(new Intent(this, MainActivity.class));

            //开启个推
            PushManager.getInstance().turnOnPush(this);
            startService(new Intent(this, KeepAliveService.class));
            // Zero animations make the switch appear instant, and finish removes this screen so
            // back does not return to it.
            overridePendingTransition(0, 0);
            finish();
        }
    }


    @OnClick(R.id.btn_login)
    void submit() {
        if (TextUtils.isEmpty(etName.getText()) || TextUtils.isEmpty(etPwd.getText())) {
            ToastUtils.showToast(this, "账号密码不能为空");
            return;
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("user_agree", false)) {
            //登录
            login(etName.getText().toString(), etPwd.getText().toString());
        } else {
            showAgree();
        }

    }

    @OnClick(R.id.agree)
    void agree() {
        startActivity(new Intent(this, UserAgreeActivity.class));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * 登录
     */
    private void login(String username, String pwd) {
        // Defaults to "" here, so a missing push id is still sent and stored as submit_cid "",
        // which initData will not accept for auto-login.
        String cid = PreferenceManager.getDefaultSharedPreferences(this).getString("cid", "");
        loading("登录中...", true);
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", pwd);
        params.put("cid", cid);

        NetWorkManager.getInstance().postSync("login", params, new ICallBack() {

            @Override
            public void sucess(String result) {
                closeLoading();
                // An empty body gives null, in which case nothing further happens after the
                // loading dialog closes.
                LoginUser loginUser = new Gson().fromJson(result, LoginUser.class);
                if (loginUser != null) {
                    // Only status 200 counts as success; any other status routes its message
                    // through fail, which shows it as a toast.
                    if (loginUser.getStatus() == 200) {
                        ToastUtils.showToast(LoginActivity.this, "登录成功");
                        //保存用户信息
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                        SharedPreferences.Editor editor = preferences.edit();
                        User user = loginUser.getData();
                        editor.putInt("userid", user.getUser_id());
                        editor.putString("username", user.getNickname());
                        editor.putInt("isoff", user.getIsoff());
                        editor.putString("account", username);
                        editor.putString("pwd", pwd);
                        editor.putString("head_pic", user.getHead_pic());
                        // Storing the cid that was actually sent lets initData compare it with the
                        // current "cid" on the next start.
                        editor.putString("submit_cid", cid);
                        // commit writes synchronously, so the values are saved before MainActivity
                        // starts.
                        editor.commit();

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        //开启个推
                        PushManager.getInstance().turnOnPush(LoginActivity.this);
                        startService(new Intent(LoginActivity.this, KeepAliveService.class));
                        //去除主页面跳转动作
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        fail(loginUser.getMessage());
                    }
                }
            }

            @Override
            public void fail(String error) {
                closeLoading();
                ToastUtils.showToast(LoginActivity.this, error);
            }

            @Override
            public void timeout() {
                closeLoading();
                ToastUtils.showToast(LoginActivity.this, "网络超时");
            }
        });
    }
}
