/*
 * Connects LoginActivity's fields and click handlers to views in its layout. The two EditText
 * fields are looked up by id, and the btn_login and agree views get debounced click listeners that
 * call submit and agree. The clicked views are kept in fields so unbind can detach their
 * listeners; unbind also clears the activity fields and may run only once.
 */
package com.elvara.rider.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvara.rider.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View view7f080064;
    private View view7f08004b;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // With no source view, lookups run against the window's decor view, so the layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.etName = Utils.findRequiredViewAsType(source, R.id.username, "field 'etName'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'submit'");
        view7f080064 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        view = Utils.findRequiredView(source, R.id.agree, "method 'agree'");
        view7f08004b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.agree();
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind call throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etName = null;
        target.etPwd = null;

        view7f080064.setOnClickListener(null);
        view7f080064 = null;
        view7f08004b.setOnClickListener(null);
        view7f08004b = null;
    }
}
