/*
 * Fills the fragment's annotated view fields from its root view and clears them again on unbind.
 * Each lookup is required, so a missing id or a wrong view type throws an error naming the quoted
 * field.
 */
package com.elvara.rider.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvara.rider.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AcceptOrderFragment_ViewBinding implements Unbinder {
  private AcceptOrderFragment target;

  public AcceptOrderFragment_ViewBinding(AcceptOrderFragment target, View source) {
    this.target = target;

    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", Switch.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.ll_order = Utils.findRequiredViewAsType(source, R.id.ll_order, "field 'll_order'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvNums = Utils.findRequiredViewAsType(source, R.id.count, "field 'tvNums'", TextView.class);
  }

  /**
   * Works once only: a second call throws because target has already been cleared. The fields are
   * set to null so the fragment stops holding its views.
   */
  @Override
  public void unbind() {
    AcceptOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.check = null;
    target.status = null;
    target.lv = null;
    target.ll_order = null;
    target.refreshLayout = null;
    target.tvNums = null;
  }
}
