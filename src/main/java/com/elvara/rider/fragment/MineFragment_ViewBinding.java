/*
 * Connects MineFragment's annotated fields to views in its layout. The constructor looks up each
 * id in source and assigns the typed view to the matching field, and unbind sets all nine fields
 * back to null.
 */
package com.elvara.rider.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvara.rider.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    /**
     * findRequiredViewAsType throws when an id is missing or the view has another type; the quoted
     * field name appears in that error message.
     */
    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        target.total_order_money = Utils.findRequiredViewAsType(source, R.id.total_order_money, "field 'total_order_money'", TextView.class);
        target.today_order_money = Utils.findRequiredViewAsType(source, R.id.today_order_money, "field 'today_order_money'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
        target.today = Utils.findRequiredViewAsType(source, R.id.today, "field 'today'", TextView.class);
        target.week = Utils.findRequiredViewAsType(source, R.id.week, "field 'week'", TextView.class);
        target.month = Utils.findRequiredViewAsType(source,R.id.month,"field 'month'",TextView.class);
        target.money = Utils.findRequiredViewAsType(source,R.id.money,"field 'money'",TextView.class);
        target.radiusImageView = Utils.findRequiredViewAsType(source,R.id.head_icon,"field 'radiusImageView'", QMUIRadiusImageView.class);
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null stops the fragment from holding onto views after they are
        // gone.
        target.total_order_money = null;
        target.today_order_money = null;
        target.name = null;
        target.lv = null;
        target.today = null;
        target.week = null;
        target.month = null;
        target.money = null;
        target.radiusImageView = null;
    }
}
