/*
 * Looks up MainActivity's two tab containers, their labels and their icons by id and assigns them
 * to the activity's fields; unbind sets them back to null. No click listeners are kept here,
 * because MainActivity attaches the tab handlers itself in initView.
 */
package com.elvara.rider.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvara.rider.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;


    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the window's decor view as the search root, so the content view must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.tab_home = Utils.findRequiredViewAsType(source, R.id.tab_home, "field 'tab_home'", LinearLayout.class);
        target.tab_mine = Utils.findRequiredViewAsType(source, R.id.tab_mine, "field 'tab_mine'", LinearLayout.class);
        target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tvOrder, "field 'tvOrder'", TextView.class);
        target.tvMine = Utils.findRequiredViewAsType(source, R.id.tvMine, "field 'tvMine'", TextView.class);
        target.imgOrder = Utils.findRequiredViewAsType(source, R.id.imgOrder, "field 'imgOrder'", ImageView.class);
        target.imgMine = Utils.findRequiredViewAsType(source, R.id.imgMine, "field 'imgMine'", ImageView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Bindings can be cleared only once; a second call throws instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tab_home = null;
        target.tab_mine = null;
        target.tvOrder = null;
        target.tvMine = null;
        target.imgOrder = null;
        target.imgMine = null;


    }
}
