/*
 * Finds MyOrderActivity's toolbar, tab segment and ViewPager by id and stores them in the
 * activity's fields. unbind nulls them and can run only once, throwing on a second call.
 */
package com.elvara.rider.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvara.rider.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class MyOrderActivity_ViewBinding implements Unbinder {
    private MyOrderActivity target;

    public MyOrderActivity_ViewBinding(MyOrderActivity target) {
        // The one-argument form searches the activity window's decor view, so the content view
        // must be set before this binding is created.
        this(target, target.getWindow().getDecorView());
    }

    public MyOrderActivity_ViewBinding(MyOrderActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabSegment = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabSegment'", QMUITabSegment.class);
        target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MyOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar=null;
        target.tabSegment=null;
        target.mContentViewPager=null;

    }
}
